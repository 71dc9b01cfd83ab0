/*
 * A single daemon thread accepts loopback connections and serves them one after another. For each
 * connection, serve reads the request line, the headers up to the first blank line and then
 * Content-Length body bytes, and handle picks an action by the last segment of the path. Bodies
 * that are not multipart are parsed as URL-encoded form fields, and the vendor and controller
 * lists are filtered by one field compared as text. Every answer goes through reply with
 * Connection: close, and the socket is closed once handle returns. Uploaded data is written under
 * uploads/ with a millisecond-time prefix.
 */
package dmrc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the remote-control catalogue server the older pages ask (dmrc/*.do). It listens
 * on this machine's loopback address and answers from a data folder:
 * products.json, vendors.json (each with its productId), controllers.json (each with its vendorId
 * and productId), typecodes.json ({"typeCode": ["model", ...]}) and controllers/&lt;id&gt;.bkf, the
 * controller files getController.do hands out. Uploads are kept in uploads/ below it.
 * Run: java dmrc.DmrcServer &lt;data folder&gt; &lt;port&gt;
 */
public class DmrcServer {
	private final File dir;
	private final ServerSocket server;

	/** One request: its path, content type and body; the answer is written to out. */
	private static class Exchange {
		String path;
		String type;
		byte[] body;
		OutputStream out;
	}

	public DmrcServer(File dir, int port) throws IOException {
		this.dir = dir;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (IOException e) {
					// the connection or the server was closed
				}
			}
		}, "dmrc-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** host:port/ for Fusion.SERVER_ADDRESS. */
	public String address() {
		return "127.0.0.1:" + server.getLocalPort() + "/";
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		Exchange ex = new Exchange();
		String request = line(in);
		ex.path = request.split(" ")[1];
		int length = 0;
		for (String header = line(in); !header.isEmpty(); header = line(in)) {
			String name = header.substring(0, header.indexOf(':')).trim();
			String value = header.substring(header.indexOf(':') + 1).trim();
			if (name.equalsIgnoreCase("Content-Length")) {
				length = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase("Content-Type")) {
				ex.type = value;
			}
		}
		ex.body = new byte[length];
		for (int n = 0; n < length; ) {
			int r = in.read(ex.body, n, length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		ex.out = socket.getOutputStream();
		handle(ex);
		ex.out.flush();
	}

	public static void main(String[] args) throws Exception {
		DmrcServer s = new DmrcServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("dmrc server on " + s.address());
		Thread.currentThread().join();
	}

	private JSONArray list(String name) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? JSON.parseArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
	}

	private JSONArray select(String name, String field, String value) throws IOException {
		JSONArray result = new JSONArray();
		for (Object o : list(name)) {
			if (String.valueOf(((JSONObject) o).get(field)).equals(value)) {
				result.add(o);
			}
		}
		return result;
	}

	private static void reply(Exchange ex, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		ex.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		ex.out.write(body);
	}

	private static void json(Exchange ex, Object body) throws IOException {
		reply(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject ok(Object response) {
		JSONObject o = new JSONObject();
		o.put("code", 200);
		if (response != null) {
			o.put("response", response);
		}
		return o;
	}

	private static Map<String, String> form(byte[] body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** The parts of a multipart body: fields by name, and the file part's bytes under "file". */
	private static Map<String, byte[]> parts(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headerStart = start + boundary.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, boundary, headerStart);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String header = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			int n = header.indexOf("name=\"") + 6;
			String name = header.substring(n, header.indexOf('"', n));
			byte[] value = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, value, 0, value.length);
			parts.put(name, value);
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private File upload(String name) {
		File uploads = new File(dir, "uploads");
		uploads.mkdirs();
		return new File(uploads, System.currentTimeMillis() + "-" + name);
	}

	private void handle(Exchange ex) throws IOException {
		String path = ex.path;
		byte[] body = ex.body;
		String type = String.valueOf(ex.type);
		Map<String, String> f = type.startsWith("multipart") ? new HashMap<String, String>() : form(body);
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "getProductList.do": {
			JSONObject o = ok(list("products.json"));
			o.put("token", "token-" + Integer.toHexString(String.valueOf(f.get("MAC")).hashCode()));
			json(ex, o);
			break;
		}
		case "getVendorList.do":
			json(ex, ok(select("vendors.json", "productId", f.get("PRODUCTID"))));
			break;
		case "getControllerList.do":
			json(ex, ok(select("controllers.json", "vendorId", f.get("VENDORID"))));
			break;
		case "getControllerListByProductId.do":
			json(ex, ok(select("controllers.json", "productId", f.get("PRODUCTID"))));
			break;
		case "getTypeCode.do": {
			File codes = new File(dir, "typecodes.json");
			JSONArray models = new JSONArray();
			JSONArray names = codes.isFile() ? JSON.parseObject(new String(Files.readAllBytes(codes.toPath()), StandardCharsets.UTF_8))
					.getJSONArray(f.get("typeCode")) : null;
			for (int i = 0; names != null && i < names.size(); i++) {
				JSONObject m = new JSONObject();
				m.put("model", names.getString(i));
				models.add(m);
			}
			json(ex, models);
			break;
		}
		case "getController.do": {
			File file = new File(new File(dir, "controllers"), f.get("CONTROLLERID") + ".bkf");
			if (file.isFile()) {
				reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
			break;
		}
		case "uploadTempController.do": {
			Map<String, byte[]> parts = parts(body, type);
			JSONObject fields = new JSONObject();
			for (Map.Entry<String, byte[]> e : parts.entrySet()) {
				if (!e.getKey().equals("file")) {
					fields.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
				}
			}
			try (OutputStream out = new FileOutputStream(upload("controller.bkf"))) {
				out.write(parts.get("file"));
			}
			Files.write(upload("controller.json").toPath(), fields.toJSONString().getBytes(StandardCharsets.UTF_8));
			json(ex, ok(null));
			break;
		}
		case "uploadTestResultWithMac.do":
			Files.write(upload("test-result.json").toPath(), JSON.toJSONString(f).getBytes(StandardCharsets.UTF_8));
			json(ex, ok(null));
			break;
		default:
			reply(ex, 404, "text/plain", new byte[0]);
		}
	}
}
