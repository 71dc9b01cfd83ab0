/*
 * Shows a progress dialog that cannot be cancelled while a background task either POSTs a form or
 * uploads a multipart file. It speaks a prompt when the task starts and on every touch, then a
 * success or failure phrase when it closes. request and upload store the callback and start a
 * task; the tasks reach the callback through the dialog's handle methods, which return default
 * results when no callback is set. When a task finishes it dismisses the dialog with the result
 * and then calls handleResult. Pairs added with setHeader are sent by whichever task runs next.
 */
package com.elvator.remotecontroller.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.elvator.common.SessionManager;
import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkRequestDialog extends ProgressDialog {
    /**
     * JSON field that must equal 200 for the parsed response to reach handleResponse.
     */
    public final String WEB_CODE = "code";
    public static final String TITLE = "请稍候";
    private final String mOnPromptText;
    private final String mOnSuccessText;
    private final String mOnFailText;
    /**
     * These pairs are sent as form fields by request and as multipart parts by upload, not as HTTP
     * headers.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * Callback from the most recent request or upload call; both task types read this shared
     * field.
     */
    private INetworkRequestCallback callback = null;

    /**
     * @param ctx
     * @param operation 操作名称的字符串资源。提示语音为“正在”+<操作名称>，结果语音为<操作名称>+“成功”或<操作名称>+“失败”。
     */
    public NetworkRequestDialog(Context ctx, int operation) {
        this(ctx, ctx.getString(operation));
    }

    /**
     * @param ctx
     * @param operation 操作名称。提示语音为“正在”+<操作名称>，结果语音为<操作名称>+“成功”或<操作名称>+“失败”。
     */
    public NetworkRequestDialog(Context ctx, String operation) {
        this(ctx, "正在" + operation, operation + "成功", operation + "失败");
    }

    public NetworkRequestDialog(Context ctx, String prompt, String success,
                                String fail) {
        super(ctx);
        setTitle(TITLE);
        setMessage(prompt);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog; only dismiss does.
        setCancelable(false);

        this.mOnPromptText = prompt;
        this.mOnSuccessText = success;
        this.mOnFailText = fail;
    }

    /**
     * Speaks the success or failure text, skipping a null one, before closing the dialog.
     */
    public void dismiss(boolean success) {
        if (success) {
            if (mOnSuccessText != null) {
                SessionManager.getInstance().speakNow(mOnSuccessText);
            }
        } else {
            if (mOnFailText != null) {
                SessionManager.getInstance().speakNow(mOnFailText);
            }
        }

        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the dialog repeats the prompt before normal dispatch.
        if (mOnPromptText != null)
            SessionManager.getInstance().speakNow(mOnPromptText);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Without a callback, downloads and JSON responses count as success and the string hook
     * returns false, as in NetworkRequestDefaultCallback.
     */
    public boolean handleDownload(File result) {
        if (callback != null) {
            return callback.handleDownload(result);
        }
        return true;
    }

    public boolean handleResponse(JSONObject object) {
        if (callback != null) {
            return callback.handleResponse(object);
        }
        return true;
    }

    public boolean handleStringResponse(String object) {
        if (callback != null) {
            return callback.handleStringResponse(object);
        }
        return false;
    }

    /**
     * Must be called on the main thread, because AsyncTask.execute and show both require it.
     */
    public void request(String url, INetworkRequestCallback callback) {
        this.callback = callback;
        new WebRequestTask().execute(url);
        show();
    }

    public void setHeader(String key, String header) {
        headers.put(key, header);
    }

    public void upload(String url, File uploadFile, INetworkRequestCallback callback) {
        this.callback = callback;
        new WebUploadTask(uploadFile).execute(url);
        show();
    }

    public class WebRequestTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * True when any Content-Type value contains "json", such as "application/json;
         * charset=utf-8".
         */
        private boolean isJsonResponse(Map<String, List<String>> headers) {
            List<String> type = headers.get("Content-Type");
            if(type != null){
                for (String string : type) {
                    if (string.contains("json")) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void printHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                Log.d("[网络]HEAD  " + entry.getKey() + ":" + entry.getValue());
            }
        }

        private void printReponseHeader(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                for (String val : value) {
                    Log.d("[网络]HEAD  " + key + ":" + val);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            SessionManager.getInstance().speakNow(mOnPromptText);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // prepare runs on the background thread; returning false fails the request before any
            // network call.
            if (callback != null && !callback.prepare(NetworkRequestDialog.this)) {
                return false;
            }
            try {
                // POST with an 8 s connect timeout and a 10 s read timeout; the stored pairs
                // become the form body.
                HttpRequest request = HttpRequest.post(params[0]);
                request.connectTimeout(8 * 1000);
                request.readTimeout(10 * 1000);
                request.form(headers);
                printHeaders(headers);
                // Only an OK status is processed; any other status is logged and the request
                // fails.
                if (request.ok()) {
                    // This local map holds the response headers and shadows the field of the same
                    // name.
                    Map<String, List<String>> headers = request.headers();
                    printReponseHeader(headers);
                    if (isJsonResponse(headers)) {
                        String body = request.body();
                        if (body != null) {
                            Log.d("[网络]POST BODY " + body.length() + "[]" + body);
                            // The string hook sees the raw body first, and true ends with success.
                            // Otherwise the body is parsed as JSON: {"code":200,...} goes to
                            // handleResponse, while any other code fails.
                            if (handleStringResponse(body)) {
                                return true;
                            }
                            JSONObject resultStr = JSON.parseObject(body);
                            int code = resultStr.getIntValue(WEB_CODE);
                            if (code == 200) {
                                return handleResponse(resultStr);
                            }
                        }
                    } else {
                        // A response that is not JSON is saved as a new temp file in the app's
                        // files directory, and handleDownload decides success; an IOException
                        // fails the request.
                        try {
                            File result = File.createTempFile("download", ".bkf", getContext().getFilesDir());
                            request.receive(result);
                            return handleDownload(result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("[网络]  " + request + "  " + request.code());
                }
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for a non-OK status, a null body, a JSON code other than 200, or a caught
            // exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("[网络]请求返回 " + result);
            dismiss(result);
            if (callback != null) {
                callback.handleResult(result);
            }
        }
    }


    /**
     * Multipart upload with no prepare step and no read timeout; as the progress listener, it
     * speaks the upload percentage.
     */
    public class WebUploadTask extends AsyncTask<String, Integer, Boolean> implements HttpRequest.UploadProgress {
        private final File mUploadFile;

        public WebUploadTask(File uploadFile) {
            mUploadFile = uploadFile;
        }

        @Override
        protected void onPreExecute() {
            SessionManager.getInstance().speakNow(mOnPromptText);
        }

        @Override
        public void onUpload(long uploaded, long total) {
            // Percentage of bytes sent, spoken on each progress report; 512 of 2048 bytes gives
            // 25.
            int progress = (int) (uploaded * 100 / total);
            SessionManager.getInstance().speakNow("遥控器上传进度 ：百分之" + progress);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpRequest request = HttpRequest.post(params[0]);
                request.connectTimeout(8 * 1000);
                request.progress(this);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.part(entry.getKey(), entry.getValue());
                }
                // The stored pairs come first, then a SIZE part with the file length in bytes,
                // then the file itself under the part name "file".
                request.part("SIZE", Long.valueOf(mUploadFile.length()));
                request.part("file", mUploadFile.getName(), mUploadFile);
                Log.d("CONTROLLER 上传中............");
                // Asking for the status code finishes the multipart body and waits for the
                // response, so ok() then checks that status.
                Log.d("CONTROLLER 上传 结果" + request.code());
                return request.ok();
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("[网络]请求返回 " + result);
            dismiss(result);
            if (callback != null) {
                callback.handleResult(result);
            }
        }
    }
}
