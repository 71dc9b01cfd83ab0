/*
 * Writes files and folder trees into one zip stream and reads a zip back into a folder. add walks
 * folders recursively, building each entry's path from its parent's path. Unzipping creates
 * folders as entries need them, and copy moves the bytes in both directions.
 */
package com.elvator.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and folders (each at the top of the zip by its name) and unzips them again.
 */
public class Zip {
	public static void zipFiles(List<File> files, File zip) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File f : files) {
				add(out, f, f.getName());
			}
		}
	}

	private static void add(ZipOutputStream out, File f, String name) throws IOException {
		if (f.isDirectory()) {
			// The trailing slash marks a folder entry, so empty folders are kept and isDirectory()
			// sees them when unzipping.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			// listFiles gives null when the folder cannot be read, and such a folder adds only its
			// own entry.
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					// Paths grow one level per call, so folder "a" holding "b/c.txt" gives the
					// entries "a/", "a/b/" and "a/b/c.txt".
					add(out, c, name + "/" + c.getName());
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		try (InputStream in = new FileInputStream(f)) {
			copy(in, out);
		}
		out.closeEntry();
	}

	/** Copies the stream to its end. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	public static void upZipFile(File zip, String dir) throws IOException {
		File root = new File(dir);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are resolved against the target folder.
				File f = new File(root, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// File entries can come before their folder entry, or without one, so the parent
				// folders are created here.
				f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					copy(in, out);
				}
			}
		}
	}
}
