/*
 * Extends the post dialog to save a response body into a file while the dialog is shown. download
 * picks or creates the target file, starts a WebDownloadTask, shows the dialog and speaks a
 * progress prompt. The background step sends a GET or POST with the inherited headers map as form
 * fields, streams the body into the file while updating the percent, and then gives the file to
 * the caller's handler. onPostExecute dismisses the dialog and calls onSuccess or onFail, and when
 * that returns false it speaks and toasts a default message.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executors;

public class AsyncDownloadDialog extends AsyncPostDialog {

    /**
     * Set on each download call. The shorter overloads pass false, which means POST.
     */
    private boolean isGet;
    
    /**
     * A separate field from the parent's private task. download sets it and WebDownloadTask reads
     * it.
     */
    private IAsyncDownloadTask task;

    public AsyncDownloadDialog(Activity activity, String title, String content) {
        super(activity, title, content);
    }

    public void download(String url, String suffix, IAsyncDownloadTask task) {
        download(url, suffix, task, false);
    }

    public void download(String url, String suffix, IAsyncDownloadTask task,
        boolean isGet) {
        download(url, suffix, null, task, isGet);
    }

    /**
     * Target of the current download, shared with WebDownloadTask and replaced on each call.
     */
    File file;
	public void download(String url, String suffix, File file,
    		IAsyncDownloadTask task, boolean isGet) {
        // WebDownloadTask reads both fields on its worker thread, so they must be set before the
        // task starts.
        this.task = task;
        this.isGet = isGet;
        if (file != null) {
            this.file = file;
        } else {
            // With no caller file, a uniquely named temp file with the given suffix is made in the
            // app's files folder and marked for deletion when the VM exits. If that fails, onFail
            // is called and neither the request nor the dialog starts.
            try {
                this.file = File.createTempFile("download", "." + suffix,
                    getContext().getFilesDir());
                this.file.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
                task.onFail();
                return;
            }
        }
        WebDownloadTask downloadTask = new WebDownloadTask();
        // From API 14 each call runs on its own new cached pool, so it does not wait behind other
        // AsyncTasks.
        if (Build.VERSION.SDK_INT >= 14) {
            downloadTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
        } else {
            downloadTask.execute(url);
        }
        // The dialog is shown after the task starts. Unlike the post dialog, the prompt is spoken
        // without checking prompt or whether content is empty.
        this.show();
        Fusion.syncTTS(getContext().getString(R.string.in_progress) + this.content);
    }

    /**
     * A placeholder handler: handleDownload reports success and both result hooks return false, so
     * the default messages are shown.
     */
    static public class DefaultAsyncDownloadTask implements IAsyncDownloadTask {

		@Override
		public int handleDownload(File file) throws Exception {
			return HttpURLConnection.HTTP_OK;
		}

		@Override
		public boolean onFail() {
			return false;
		}

		@Override
		public boolean onSuccess(File file) {
			return false;
		}
    	
    }
    
    /**
     * handleDownload runs on the worker thread once the file is complete, and its return value
     * becomes the result in place of 200. onSuccess and onFail run on the UI thread and return
     * true to suppress the default speech and toast.
     */
    public interface IAsyncDownloadTask {

        boolean onSuccess(File file);

        boolean onFail();

        int handleDownload(File file) throws Exception;
    }
    

    public class WebDownloadTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... urls) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                HttpRequest request = null;
                if (isGet) {
                    request = HttpRequest.get(urls[0]);
                } else {
                    request = HttpRequest.post(urls[0]);
                }
                request.connectTimeout(REQUEST_TIMTOUT);
                request.readTimeout(REQUEST_TIMTOUT);
                // The headers map is written as encoded form data in the request body, not as HTTP
                // headers.
                request.form(headers);
                // Any status other than 200, such as 404, is returned unchanged, and getPostError
                // later maps it to the generic failure text.
                int response = doRequst(request);
                if (response != HttpURLConnection.HTTP_OK) {
                    Log.d("[网络]请求Code : " + response);
                    return response;
                }
                in = request.stream();
                byte[] bytes = new byte[2048];
                // A file passed in is overwritten, so file.length() counts only this download.
                out = new FileOutputStream(file);
                // Read once. The value is -1 when the server sends no length, and then no percent
                // is set.
                int contentLength = request.getConnection().getContentLength();
                int read;
                while ((read = in.read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                    // Cancellation is checked only after each chunk of up to 2048 bytes is
                    // written, so a partial file stays on disk.
                    if (userCanceled) {
                        in.close();
                        in = null;
                        return RESPONSE_USER_CANCEL;
                    }
                    // Worked example: 512000 of 1024000 bytes gives 50. file.length() is a long,
                    // so 100 * length does not overflow int. An unknown length (-1) sets none.
                    if (contentLength > 0) {
                        setPercent((int) (100 * file.length() / contentLength));
                    }
                }
                // Runs the caller's handler on the worker thread. Its return value, or
                // NETWORK_EXCEPTION if it throws, becomes the result passed to onPostExecute.
                return task.handleDownload(file);
            } catch (Exception e) {
                e.printStackTrace();
                return NETWORK_EXCEPTION;
            } finally {
                // Closes whichever streams are still open on every return path. in is skipped
                // after a cancel because it was set to null.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Integer response) {
            safeDismiss();
            if (task == null) {
                return;
            }
            // Only 200 counts as success. Custom codes from handleDownload and the 100x codes take
            // the failure branch.
            if (response == HttpURLConnection.HTTP_OK) {
                if (!task.onSuccess(file)) {
                    String message = AsyncDownloadDialog.this.content
                        + getContext().getString(R.string.success);
                    Fusion.syncForceTTS(message);
                    SingtonSettings.toastShow(mActivity, message);
                }
            } else {
                if (!task.onFail()) {
                    String message = AsyncDownloadDialog.this.content
                        + getContext().getString(R.string.failed_with_msg,
                            getPostError(response));
                    Fusion.syncForceTTS(message);
                    SingtonSettings.toastShow(mActivity, message);
                }
            }
        }

    }
}
