/*
 * Runs one HTTP request in the background behind a progress dialog and reports the outcome through
 * an IAsyncPostTask callback. Callers fill headers with setHeader and then call request, which
 * sends a POST with the map as form fields, or requestGet, which sends a GET with the map encoded
 * into the query. WebRequestTask applies the timeouts, checks the status through doRequst, passes
 * the body to handleResponse on the worker thread, and returns either a status or one of the 100x
 * codes. onPostExecute dismisses the dialog and, unless the callback returns true, speaks and
 * toasts a default message built from content and getPostError.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.elvator.common.SingtonSettings;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.R;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executors;

public class AsyncPostDialog extends AsyncTaskDialog {

    /**
     * Local result codes sit above the HTTP status range (100 to 599), so they cannot clash with a
     * real status. getPostError maps each of them to a message.
     */
    public static final int NETWORK_EXCEPTION = 1001;
    public static final int RESPONSE_EXCEPTION = 1002;
    public static final int RESPONSE_NO_TASK = 1003;
    public static final int RESPONSE_USER_CANCEL = 1004;
    public static final int HANDLE_EXCEPTION = 1000;


    /**
     * requestTimeOut starts at this value and WebRequestTask uses it for both the connect and the
     * read timeout.
     */
    public static final int REQUEST_TIMTOUT = 10000;
    public static final int READ_TIMTOUT = 15000;
    private boolean prompt = true;
    private IAsyncPostTask task;
    /**
     * One map serves as form fields for POST and as query parameters for GET, and doRequst logs
     * it. It is not cleared between requests.
     */
    final Map<String, String> headers = new HashMap<String, String>();
    protected int requestTimeOut = REQUEST_TIMTOUT;

    public AsyncPostDialog(Activity activity, String title, String content) {
        super(activity, title, content);
        setCancelable(false);
    }

    /**
     * Calling ok() makes the request run. In this HTTP library ok() means exactly 200, so a 204 is
     * returned as 204 and treated as failure. Response headers are logged only on 200.
     */
    protected int doRequst(HttpRequest request) throws HttpRequest.HttpRequestException {
        Log.d("[网络]请求URL  " + request.getConnection()
            .getURL()
            .toString());
        printHeaders(headers);
        if (!request.ok()) {
            return request.code();
        }
        printResponseHeader(request);
        return HttpURLConnection.HTTP_OK;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Any code without its own case, such as a real HTTP 500, gets the generic request-failed
     * text.
     */
    protected String getPostError(int error) {
        switch (error) {
            case HANDLE_EXCEPTION:
                return getContext().getString(R.string.an_exception_occurr);
            case NETWORK_EXCEPTION:
                return getContext().getString(R.string.unable_to_connect_t);
            case RESPONSE_EXCEPTION:
                return getContext().getString(R.string.server_returned_dat);
            case RESPONSE_USER_CANCEL:
                return getContext().getString(R.string.user_cancel);
            default:
                return getContext().getString(R.string.network_request_fai);
        }
    }

    public boolean isPrompt() {
        return prompt;
    }

    void printHeaders(Map<String, String> headers) {
        Set<Entry<String, String>> entrySet = headers.entrySet();
        for (Entry<String, String> entry : entrySet) {
            Log.d("[网络]HEAD  " + entry.getKey() + ":" + entry.getValue());
        }
    }

    /**
     * A header name can carry several values, and each is logged on its own line.
     * HttpURLConnection lists the status line under a null key.
     */
    void printResponseHeader(HttpRequest request) {
        Map<String, List<String>> headerBase = null;
        headerBase = request.headers();
        for (Entry<String, List<String>> e : headerBase.entrySet()) {
            String headName = e.getKey();
            List<String> values = e.getValue();
            for (String value : values) {
                Log.d("[网络]HEAD  " + headName + ":" + value);
            }
        }
    }

    /**
     * The POST is built here on the calling thread. doInBackground ignores the url passed to
     * execute and uses the request given to the constructor.
     */
    public void request(String url, IAsyncPostTask task) {
        this.task = task;
        WebRequestTask requestTask = new WebRequestTask(HttpRequest.post(url));
        if (Build.VERSION.SDK_INT >= 14) {
            requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
        } else {
            requestTask.execute(url);
        }
        this.show();
        // The progress prompt is spoken only when content is not empty and prompt is on.
        if (!Fusion.isEmpty(content) && prompt) {
            Fusion.syncTTS(getContext().getString(R.string.in_progress) + this.content);
        }
    }

    /**
     * Same flow as request, but uses GET, with the fields in the query.
     */
    public void requestGet(String url, IAsyncPostTask task) {
        this.task = task;
        // The true flag encodes the map into the query string at once, so setHeader calls made
        // after this do not reach the GET.
        WebRequestTask requestTask = new WebRequestTask(HttpRequest.get(url, headers, true));
        if (Build.VERSION.SDK_INT >= 14) {
            requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
        } else {
            requestTask.execute(url);
        }
        this.show();
        if (!Fusion.isEmpty(content) && prompt) {
            Fusion.syncTTS(getContext().getString(R.string.in_progress) + this.content);
        }
    }

    public void setHeader(String k, String v) {
        headers.put(k, v);
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }



    public class WebRequestTask extends AsyncTask<String, Integer, Integer> {

        private final HttpRequest request;

        public WebRequestTask(HttpRequest request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(String... urls) {
            try {
                request.connectTimeout(requestTimeOut);
                request.readTimeout(requestTimeOut);
                // A GET already carries the fields in its URL, so only other methods send them as
                // a form body.
                if (!HttpRequest.METHOD_GET.equals(request.method())) {
                    request.form(headers);
                }
                int response = doRequst(request);
                if (response != HttpURLConnection.HTTP_OK) {
                    return response;
                }
                // Reading the body can throw HttpRequestException, and the outer catch turns that
                // into NETWORK_EXCEPTION.
                String body = request.body();
                if (body == null) {
                    return RESPONSE_EXCEPTION;
                }
                // Exceptions from the caller's parser are kept apart from network errors and
                // reported as HANDLE_EXCEPTION.
                try {
                    return task.handleResponse(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    return HANDLE_EXCEPTION;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return NETWORK_EXCEPTION;
            }
        }

        @Override
        protected void onPostExecute(Integer response) {
        	// 如果用户已取消，那么就直接退出剩余的所有管道
        	if(userCanceled) {
        		// This early return also skips safeDismiss and both callbacks.
        		return;
        	}
        	
            safeDismiss();
            if (task == null) {
                return;
            }
            // A true return from a hook (FINSHED) means the callback gave its own feedback. False
            // (CONTINUE) asks for the default speech and toast.
            if (response == HttpURLConnection.HTTP_OK) {
                if (!task.onSuccess()) {
                    String message = AsyncPostDialog.this.content
                        + getContext().getString(R.string.success);
                    Fusion.syncForceTTS(message);
                    SingtonSettings.toastShow(mActivity, message);
                }
            } else {
                if (!task.onFail()) {
                    String message = AsyncPostDialog.this.content
                        + getContext().getString(R.string.failed_with_msg,
                            getPostError(response));
                    Fusion.syncForceTTS(message);
                    SingtonSettings.toastShow(mActivity, message);
                }
            }
        }

    }

    /**
     * Returns CONTINUE from both hooks, so the default messages are always shown.
     */
    static public class DefaultAsyncPostTask implements IAsyncPostTask {

		@Override
		public int handleResponse(String body) throws Exception {
			return HttpURLConnection.HTTP_OK;
		}

		@Override
		public boolean onFail() {
			return CONTINUE;
		}

		@Override
		public boolean onSuccess() {
			return CONTINUE;
		}
    }
   
    /**
     * handleResponse runs on the worker thread and its return value becomes the result code.
     * onSuccess and onFail run on the UI thread.
     */
    public interface IAsyncPostTask {
        boolean CONTINUE = false;
        boolean FINSHED = true;

        boolean onSuccess();

        boolean onFail();

        int handleResponse(String body) throws Exception;
    }
}
