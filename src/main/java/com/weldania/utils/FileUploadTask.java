package com.weldania.utils;

import android.os.AsyncTask;

import com.weldania.ChatApplication;
import com.weldania.api.CoreUploadRequest;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.models.BucketTaskResult;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import bolts.Continuation;
import bolts.Task;

/**
 * Uploads one file on a background thread and reports progress and the final URL to the
 * ChatMessageCallback. The callback's media type decides which bucket receives the file.
 */
public class FileUploadTask extends AsyncTask implements ProgressRequestBody.ProgressListener {

    private com.weldania.callback.ChatMessageCallback listener;
    private long bytesTotal = 0;


    public FileUploadTask(com.weldania.callback.ChatMessageCallback listener) {
        super();
        this.listener = listener;
    }

    protected BucketTaskResult uploadFile(File... params) {
        String userfiles = com.weldania.api.CoreApiConfig.getChatFileContainer();
        BucketTaskResult result = null;
        try {
            File file = params[0];
            result = new BucketTaskResult();
            // Type matching ignores case. Any other type, including null, keeps the general file
            // bucket set above.
            if ("image".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getChatImageContainer();
            } else if ("audio".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getChatAudioContainer();
            } else if ("video".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getChatVideoContainer();
            } else if ("file".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getChatFileContainer();
            } else if ("sticker".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getCustomStickerContainer();
            } else if ("selfie_sticker".equalsIgnoreCase(this.listener.getMediaType())) {
                userfiles = com.weldania.api.CoreApiConfig.getSelfieStickerContainer();
            }
            // Stored before the upload starts, so onProgress can report the file size as the
            // total.
            bytesTotal = file.length();
            final BucketTaskResult bucketResult = result;
            new CoreUploadRequest(ChatApplication.getContext(), userfiles, file) {

            }.setProgressListener(this).upload().continueWith(new Continuation<CoreUploadModel, Void>() {
                @Override
                public Void then(Task<CoreUploadModel> task) throws Exception {
                    if (task.isCancelled()) {
                        // the task was canceled
                    } else if (task.isFaulted()) {
                        // the task had an error
                        final Exception error = task.getError();
                        throw new IOException("Unexpected code " + error.getLocalizedMessage());
                    } else {
                        // the task succeeded
                        final CoreUploadModel uploadModel = task.getResult();
                        // The uploaded file's URL is then opened only to read its content length,
                        // which is handed to the callback.
                        bucketResult.setUrl(new URL(uploadModel.file_url));
                        URLConnection connection = bucketResult.getUrl().openConnection();
                        connection.connect();
                        listener.setContentLength(connection.getContentLength());
                    }
                    return null;
                }
            }).waitForCompletion();
        } catch (Exception e) {
            // Failures are only logged. A result whose URL was never set reaches onUploadFinished
            // as a failed upload.
            Logger2.logException(e);
        }
        return result;
    }

    @Override
    public void onProgress(long progress, long total) {
        Logger2.d("progressChanged", String.valueOf(progress));
        long updatedProgress = progress;
        // progress is the running byte count. bytesTotal, taken from the file length, is passed
        // instead of the request body's total.
        listener.onUploadProgress(updatedProgress, listener.getMediaType(), listener.getCaption(), bytesTotal);
    }

    protected void onUploadFinished(BucketTaskResult result) {
        super.onPostExecute(result);
        if (result.getUrl() != null) {
            listener.onUploadResult(result.getUrl().toString(), listener.getMediaType(), listener.getCaption(), listener.getContentLength());
        } else {
            // A failed upload is signalled by a result with every value null and a content length
            // of 0.
            listener.onUploadResult(null, null, null, 0);
        }
        // Runs after both success and failure, so the callback can release this task either way.
        listener.onUploadDone();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects File objects. Only params[0] is uploaded.
        return this.uploadFile((File) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.onUploadFinished((BucketTaskResult) o);
    }
}
