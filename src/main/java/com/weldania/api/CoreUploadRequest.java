/*
 * Uploads one file as multipart form data to the upload endpoint held in a CoreApi row under a
 * fixed id, and resolves a Bolts Task with the reply's data block as a CoreUploadModel.
 * executeUpload builds and enqueues the OkHttp call itself, adding the file id and upload type to
 * the URL and reporting progress through ProgressRequestBody. When the endpoint is flagged
 * secured, upload wraps that call in the same refresh-and-retry loop as CoreApiRequest. It shares
 * that class's token store in DaoManager.coreApiToken and its refresh token in PreferenceStore.
 * setProgressListener must be called before upload for progress to reach the caller.
 */
package com.weldania.api;

import android.content.Context;
import android.net.Uri;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.weldania.R;
import com.weldania.ChatApplication;
import com.weldania.api.model.CoreUploadModel;
import com.weldania.api.model.OAuthTokenModel;
import com.weldania.api.model.ResponseStatusModel;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.ToggleEvent;
import com.weldania.model.CoreApi;
import com.weldania.model.CoreApiToken;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.weldania.utils.ProgressRequestBody;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreUploadRequest {

    private Context context;
    private CoreApi uploadApi;
    private CoreApi oauthApi;
    private Gson gson;
    private OkHttpClient httpClient;
    /**
     * Optional. When none was set, executeUpload stores a no-op listener here, and that listener
     * then stays for later uploads.
     */
    private ProgressRequestBody.ProgressListener progressListener;
    private String appId;
    private String apiKey;
    private File file;
    private String fileId;
    /**
     * Sent as the type query parameter; the three-argument constructor keeps this default of "0".
     */
    private String uploadType = "0";

    /**
     * Constructors are protected, so instances come from subclasses or this package. configure
     * runs first, so the endpoints, gson and client exist before any upload.
     */
    protected CoreUploadRequest(Context context, String fileId, File file) {
        this.context = context;
        configure();

        this.fileId = fileId;
        this.file = file;
    }

    /**
     * Same as the constructor above, except that the given string replaces the default type "0".
     */
    protected CoreUploadRequest(Context context, String fileId, File file, String type) {
        this.context = context;
        configure();

        this.fileId = fileId;
        this.file = file;
        this.uploadType = type;
    }

    /**
     * Same Date adapters as CoreApiRequest: epoch milliseconds in both directions.
     */
    private static JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }

    private static Date deserializeDate(JsonElement src, Type typeOfDst, JsonDeserializationContext context) {
        return new Date(src.getAsJsonPrimitive().getAsLong());
    }

    /**
     * The upload and token endpoints come from fixed CoreApi ids, and each request object builds
     * its own OkHttpClient.
     */
    private void configure() {
        this.appId = CoreApiConfig.getAppId();
        this.apiKey = CoreApiConfig.getApiKey();
        this.uploadApi = DaoManager.coreApi.findById("ca5a9ed4-37fe-e811-8207-1831bfb60712");
        this.oauthApi = DaoManager.coreApi.findById("8e5a9ed4-37fe-e811-8207-1831bfb60712");

        this.gson = new GsonBuilder() .setDateFormat("M/d/yy hh:mm a")
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> deserializeDate(json, typeOfT, context))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) -> serializeDate(src, typeOfSrc, context))
                .create();

        this.httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Empty string when the audience has no saved token, which then goes out as "bearer " with
     * nothing after it.
     */
    private String getStoredAccessToken(String audId) {
        CoreApiToken coreToken = DaoManager.coreApiToken.findByAudId(audId);
        return coreToken != null ? coreToken.getAccessToken() : "";
    }

    private void postToggleEvent() {
        EventBus.getDefault().post(new ToggleEvent(true));
    }

    /**
     * Default audience when the upload row is missing.
     */
    private String getAudienceId() {
        return uploadApi != null ? uploadApi.getAudId() : CoreApiConfig.getAudience();
    }

    private String getRefreshToken() {
        return PreferenceStore.instance.getString("refresh_token");
    }

    /**
     * Same conversion as CoreApiRequest.saveToken: the parsed expiry in milliseconds times 1000,
     * or "0" when the text does not parse.
     */
    private void saveToken(String token, String expiredAt, String audience) {
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        String dtModified = "0";
        try {
            Date expiredAtDate = df.parse(expiredAt);
            dtModified = String.valueOf(expiredAtDate.getTime() * 1000);
        }
        catch (ParseException ex) {
        }

        CoreApiToken coreToken = new CoreApiToken(audience, token, dtModified);
        DaoManager.coreApiToken.save(coreToken);
    }

    /**
     * Returns this so the call can be chained before upload.
     */
    public CoreUploadRequest setProgressListener(ProgressRequestBody.ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Same rule as in CoreApiRequest: expired when the AppUtils timestamp plus 60,000 exceeds the
     * stored value, with a bound of 0 when no token is saved.
     */
    private boolean isTokenExpired() {
        final String timeNow = AppUtils.currentTimestampMicros();
        long expiredAtMicro = 0;

        CoreApiToken coreToken = DaoManager.coreApiToken.findByAudId(this.uploadApi.getAudId());
        if (coreToken != null) {
            expiredAtMicro = Long.parseLong(coreToken.getDtModified());
        }

        return Long.parseLong(timeNow)+60_000 > expiredAtMicro;
    }

    /**
     * Sends the file once, with no retry, and maps the reply. Transport failures and non-2xx codes
     * fault the task; a 2xx body must carry a status whose code 200 unlocks the data object.
     */
    private Task<CoreUploadModel> executeUpload() {
        final TaskCompletionSource<CoreUploadModel> completionSource = new TaskCompletionSource<>();

        try {
            // No media type is given, so the part carries none; the form field is named test and
            // keeps the file's own name.
            RequestBody fileBody = RequestBody.create(null, file);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("test", file.getName(), fileBody)
                    .build();

            // A no-op listener is stored so that ProgressRequestBody always receives one.
            if (progressListener == null) {
                progressListener = new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength) {
                    }
                };
            }

            ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, progressListener);
            // The endpoint URL gains id and type query parameters, for example id=<fileId>&type=0
            // with the default type.
            String url = Uri.parse(this.uploadApi.getValue())
                    .buildUpon()
                    .appendQueryParameter("id", fileId)
                    .appendQueryParameter("type", uploadType)
                    .build()
                    .toString();

            // The token is read from the store for this endpoint's audience, not from the secured
            // loop's tokenHolder. A refresh therefore reaches the next upload only after saveToken
            // has stored it under that audience.
            Request request = new Request.Builder()
                    .header("Authorization", "bearer " + getStoredAccessToken(getAudienceId()))
                    .url(url)
                    .post(progressRequestBody)
                    .build();
            // The call runs on OkHttp's threads, and the Task completes from these callbacks.
            this.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    // check if no connection
                    Exception ex = e;
                    // A refused connection is reported with the localized no-internet text; other
                    // IOExceptions pass through unchanged.
                    if (e instanceof ConnectException) {
                        ex = new Exception(context.getString(R.string.msg_no_internet));
                    }
                    completionSource.setError(ex);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.code();
                        // For non-2xx codes the raw body text becomes the error message.
                        String resBody = response.body().string();
                        Exception exception = new Exception(resBody);
                        completionSource.setError(exception);
                        return;
                    }

                    String resBody = response.body().string();
                    try {
                        JSONObject jObject = new JSONObject(resBody);
                        // status is read as a string and parsed by Gson. A null status faults with
                        // the whole body, code 200 parses data, and any other code faults with
                        // status.message.
                        ResponseStatusModel status = gson.fromJson(jObject.getString("status"), ResponseStatusModel.class);

                        if (status == null) {
                            completionSource.setError(new Exception(resBody));
                        } else if (status.code == 200) {
                            CoreUploadModel data = gson.fromJson(jObject.getString("data"), CoreUploadModel.class);
                            completionSource.setResult(data);
                        } else {
                            completionSource.setError((new Exception(status.message)));
                        }
                    } catch (JSONException | JsonParseException e) {
                        // Malformed JSON or a Gson parse failure faults the task with that
                        // exception.
                        e.printStackTrace();
                        completionSource.setError(e);
                    }
                }
            });
        }
        catch (Exception e) {
            // Exceptions thrown while building the request fault the task instead of escaping to
            // the caller.
            completionSource.setError(e);
        }

        return completionSource.getTask();
    }

    /**
     * Secured variant of executeUpload, using the loop from CoreApiRequest.executeSecured.
     * retryCount, retry, retryMessage and tokenHolder are shared across passes in Captures.
     */
    private Task<CoreUploadModel> executeSecuredUpload() {
        final TaskCompletionSource<CoreUploadModel> completionSource = new TaskCompletionSource<>();

        final Capture<Integer> retryCount = new Capture<>(0);
        final Capture<Boolean> retry = new Capture<>(true);
        final Capture<String> retryMessage = new Capture<>("Over retry limit");
        final Capture<String> tokenHolder = new Capture<>(getStoredAccessToken(this.uploadApi.getAudId()));

        Task
            .forResult(null)
            .onSuccessTask(new Continuation<Object, Task<OAuthTokenModel>>() {
                @Override
                public Task<OAuthTokenModel> then(Task<Object> task) {

                    // Refreshes up front only when isTokenExpired says so; a failed refresh is
                    // dropped in the next step and the loop still runs.
                    if (!isTokenExpired()) {
                        return null;
                    }
                    return OAuthTokenRequest
                            .newRefreshRequest(oauthApi.getValue(), getRefreshToken(), getAudienceId(), appId, apiKey)
                            .fetchToken();
                }
            })
            .continueWith(new Continuation<OAuthTokenModel, Void>() {
                @Override
                public Void then(Task<OAuthTokenModel> task) {
                    if (task.isCancelled()) {
                    } else if (task.isFaulted()) {
                        Exception exception = task.getError();
                    } else {
                        OAuthTokenModel result = task.getResult();
                        // tokenHolder is updated, but executeUpload reads the stored token, so the
                        // saveToken below is what the upload uses.
                        tokenHolder.set(result.access_token);

                        saveToken(result.access_token, result.expired_time, result.audience);
                    }
                    return null;
                }
            })
            .continueWhile(new Callable<Boolean>() {
                   @Override
                   public Boolean call() {
                       // Same counting as CoreApiRequest: the check with count 3 ends the loop
                       // with retryMessage, so the file is uploaded at most twice.
                       retryCount.set(retryCount.get()+1); // increase retry count
                       if (retryCount.get() >= 3) {
                           completionSource.setError(new Exception(retryMessage.get()));
                           return false;
                       }
                       return retry.get();
                   }
               },
                    new Continuation<Void, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<Void> task) {
                            return Task
                                    .forResult(null)
                                    .onSuccessTask(new Continuation<Object, Task<CoreUploadModel>>() {
                                        @Override
                                        public Task<CoreUploadModel> then(Task<Object> task1) {
                                            // Each pass is a full new upload of the file, with a
                                            // fresh Authorization header read from the store.
                                            return executeUpload();
                                        }
                                    })
                                    // Handle the send request result
                                    .continueWithTask(new Continuation<CoreUploadModel, Task<OAuthTokenModel>>() {
                                        @Override
                                        public Task<OAuthTokenModel> then(Task<CoreUploadModel> task) {
                                            if (task.isCancelled()) {
                                            } else if (task.isFaulted()) {
                                                Exception exception = task.getError();
                                                // The upload error becomes the message reported if
                                                // retries run out.
                                                retryMessage.set(exception.getLocalizedMessage());

                                                // refresh token
                                                return OAuthTokenRequest
                                                        .newRefreshRequest(oauthApi.getValue(), getRefreshToken(), getAudienceId(), appId, apiKey)
                                                        .fetchToken();
                                            } else {
                                                CoreUploadModel result = task.getResult();
                                                // Success completes the caller's task and clears
                                                // retry so the next check stops the loop.
                                                completionSource.setResult(result);
                                                retry.set(false);
                                            }
                                            return null;
                                        }
                                    })
                                    // Handle the refresh request result
                                    .continueWith(new Continuation<OAuthTokenModel, Void>() {
                                        @Override
                                        public Void then(Task<OAuthTokenModel> task) {
                                            if (!task.isCancelled()) {
                                                if (task.isFaulted()) {
                                                    Exception exception = task.getError();
                                                    String err = exception.getMessage();

                                                    // Unlike CoreApiRequest, a 401 from the refresh
                                                    // fails the upload with the last upload error
                                                    // instead of cancelling it. Other refresh failures
                                                    // leave retry set, so the next pass uploads again.
                                                    if ("UNAUTHORIZED_401".equals(err)) {
                                                        Toaster.show(context, "Unauthorized login");

                                                        postToggleEvent();
                                                        retry.set(false);
                                                        completionSource.setError(new Exception(retryMessage.get()));
                                                    }
                                                } else {
                                                    // store the refreshed access token
                                                    OAuthTokenModel res = task.getResult();
                                                    // The stored copy saved next is the one the
                                                    // following executeUpload pass reads.
                                                    tokenHolder.set(res.access_token);

                                                    saveToken(res.access_token, res.expired_time, res.audience);
                                                }
                                            }
                                            return null;
                                        }
                                    });
                        }
            });

        return completionSource.getTask();
    }

    /**
     * Executes the CoreUploadRequest.
     *
     * @return (Task) A Task that will be resolved asynchronously.
     */

    public Task<CoreUploadModel> upload() {
        // Without a network the user sees a toast and the Task is cancelled rather than faulted,
        // unlike CoreApiRequest.execute.
        if (!ChatApplication.isNetworkConnected(this.context)) {
            Toaster.show(this.context, context.getString(R.string.msg_no_internet));
            return Task.cancelled();
        }

        // The upload row's secured flag picks between the retry loop and a single plain upload.
        if (this.uploadApi.getIsSecured()) {
            return executeSecuredUpload();
        }

        return executeUpload();
    }

}
