/*
 * Sends one call to a core API endpoint whose URL, secured flag and audience come from a CoreApi
 * row looked up by id, and resolves a Bolts Task with the response parsed into TResult. Unsecured
 * endpoints go straight through ApiRequest. Secured ones first refresh the access token when the
 * stored one is near expiry, then run a bounded loop that resends and refreshes after each
 * failure. Access tokens live per audience in DaoManager.coreApiToken and the refresh token in
 * PreferenceStore, a store shared with CoreUploadRequest. mobileLogin fills that store, and
 * fetchCoreApis refreshes the CoreApi table the lookups read.
 */
package com.weldania.api;

import android.content.Context;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.weldania.R;
import com.weldania.ChatApplication;
import com.weldania.api.model.CoreApiModel;
import com.weldania.api.model.CoreApiModelItem;
import com.weldania.api.model.OAuthTokenModel;
import com.weldania.data.DaoManager;
import com.weldania.eventbus.ToggleEvent;
import com.weldania.model.CoreApi;
import com.weldania.model.CoreApiToken;
import com.weldania.ui.Toaster;
import com.weldania.utils.AppUtils;
import com.weldania.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TResult is recovered at runtime only from a subclass's generic superclass, so a typed result
 * needs an anonymous subclass such as new CoreApiRequest<Foo>(...) {}; a plain instance leaves
 * responseType null.
 */
public class CoreApiRequest<TResult> {

    private Context context;
    /**
     * Endpoint row found by the id given to the constructor: its value is the URL, its secured
     * flag picks the path in execute, and its audience keys the stored token.
     */
    private CoreApi coreApi;
    /**
     * Token endpoint row under a fixed id; every login and refresh request goes to its value.
     */
    private CoreApi oauthApi;
    private Type responseType;
    private Gson gson;
    /**
     * Request JSON handed to ApiRequest as is; it stays null when no body is given or the body
     * does not serialize to a JSON object.
     */
    private JSONObject content = null;
    /**
     * Copied from CoreApiConfig in configure and sent with every OAuth request; unrelated to the
     * apiKey constructor argument, which is a CoreApi id.
     */
    private String appId;
    private String apiKey;

    /**
     * The apiKey argument reaches configure as the CoreApi id to look up, not as a key.
     */
    public CoreApiRequest(Context context, String apiKey) {
        this(context, apiKey, null);
    }

    /**
     * The body goes through the configured Gson to JSON text and then into a JSONObject. A null
     * body gives the text null, and a string, number or list gives non-object text; each of these
     * throws JSONException here and leaves content null.
     */
    public <TModel> CoreApiRequest(Context context, String apiKey, TModel body) {
        this.context = context;
        configure(apiKey);

        try {
            String json = this.gson.toJson(body);
            this.content = new JSONObject(json);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CoreApiRequest(Context context, String apiKey, JSONObject content) {
        this.context = context;
        configure(apiKey);
        // Keeps the caller's JSONObject reference, so changes made to it before sending show in
        // the request.
        this.content = content;
    }

    /**
     * Writes a Date as its epoch milliseconds: a Date one second after the epoch becomes the
     * number 1000. deserializeDate reverses this and needs a numeric JSON value.
     */
    private static JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }

    private static Date deserializeDate(JsonElement src, Type typeOfDst, JsonDeserializationContext context) {
        return new Date(src.getAsJsonPrimitive().getAsLong());
    }

    /**
     * Reads the type argument of the class's generic superclass. An anonymous subclass of
     * CoreApiRequest<List<Foo>> yields the canonical List<Foo>. A direct CoreApiRequest instance
     * sees Object, a plain Class, and yields null.
     */
    private Type resolveResponseType(Class<?> clazz) {
        Type superClass = clazz.getGenericSuperclass();

        if (superClass instanceof Class) {
            return null;
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        if (parameterized != null) {
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        return null;
    }

    /**
     * Runs before the body constructor builds content, because that step uses the gson created
     * here.
     */
    private void configure(String coreApiId) {
        this.appId = CoreApiConfig.getAppId();
        this.apiKey = CoreApiConfig.getApiKey();

        this.responseType = resolveResponseType(this.getClass());

        // An unknown id gives a null coreApi; getAudienceId handles that by falling back to the
        // default audience.
        this.coreApi = DaoManager.coreApi.findById(coreApiId);
        this.oauthApi = DaoManager.coreApi.findById("8e5a9ed4-37fe-e811-8207-1831bfb60712");

        // The registered adapters write Date fields as epoch-millisecond numbers and read them
        // back from numbers; CoreUploadRequest sets up the same pair.
        this.gson = new GsonBuilder() .setDateFormat("M/d/yy hh:mm a")
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> deserializeDate(json, typeOfT, context))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) -> serializeDate(src, typeOfSrc, context))
                .create();
    }

    /**
     * Stores the token under the audience the server returned. expiredAt is parsed in UTC with
     * English day and month names and 24-hour time, then the milliseconds are multiplied by 1000: "Thu,
     * 01 Jan 1970 01:00:01 GMT" gives 3,601,000 ms and stores "3601000000". Text that fails to
     * parse stores "0", which isTokenExpired reads as expired.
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
     * Returns an empty string when the audience has no saved token, so callers get "" rather than
     * null.
     */
    private String getStoredAccessToken(String audId) {
        CoreApiToken coreToken = DaoManager.coreApiToken.findByAudId(audId);
        return coreToken != null ? coreToken.getAccessToken() : "";
    }

    private void postToggleEvent() {
        EventBus.getDefault().post(new ToggleEvent(true));
    }

    private void saveRefreshToken(String token) {
        PreferenceStore.instance.saveString("refresh_token", token);
    }

    /**
     * Falls back to CoreApiConfig's default audience when no CoreApi row was found for the
     * constructor's id.
     */
    private String getAudienceId() {
        return coreApi != null ? coreApi.getAudId() : CoreApiConfig.getAudience();
    }

    private String getRefreshToken() {
        return PreferenceStore.instance.getString("refresh_token");
    }

    /**
     * Counts the token as expired when the current AppUtils timestamp plus 60,000 exceeds the
     * stored value, and no saved token leaves the bound at 0. Example: stored 3601000000 and a
     * current value of 3600950000 give 3601010000, which is larger, so a refresh is due.
     */
    private boolean isTokenExpired() {
        final String timeNow = AppUtils.currentTimestampMicros();
        long expiredAtMicro = 0;

        CoreApiToken coreToken = DaoManager.coreApiToken.findByAudId(this.coreApi.getAudId());
        if (coreToken != null) {
            expiredAtMicro = Long.parseLong(coreToken.getDtModified());
        }

        return Long.parseLong(timeNow)+60_000 > expiredAtMicro;
    }

    /**
     * Passes ApiRequest's outcome through with no token attached, copying its error or its result
     * onto a fresh completion source.
     */
    private Task<TResult> executeUnsecured() {
        final TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();

        ApiRequest.<TResult>create(this.context, this.coreApi.getValue(), this.content)
            .setResponseType(this.responseType)
            .send()
            .continueWith(new Continuation<TResult, Void>() {
                @Override
                public Void then(Task<TResult> task) {
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            completionSource.setError(exception);
                        } else {
                            TResult result = task.getResult();
                            completionSource.setResult(result);
                        }
                    }
                    return null;
                }
            });

        return completionSource.getTask();
    }

    /**
     * Retry flow for endpoints flagged secured, with shared state in Captures. retryCount and
     * retry drive the loop, and retryMessage holds the latest send error. tokenHolder starts from
     * the stored token for this endpoint's audience and is replaced after each successful refresh.
     */
    private Task<TResult> executeSecured() {
        final TaskCompletionSource<TResult> completionSource = new TaskCompletionSource<>();

        final Capture<Integer> retryCount = new Capture<>(0);
        final Capture<Boolean> retry = new Capture<>(true);
        final Capture<String> retryMessage = new Capture<>("Over retry limit");
        final Capture<String> tokenHolder = new Capture<>(getStoredAccessToken(this.coreApi.getAudId()));

        Task
            .forResult(null)
            .onSuccessTask(new Continuation<Object, Task<OAuthTokenModel>>() {
                @Override
                public Task<OAuthTokenModel> then(Task<Object> task) {

                    // Refreshes up front only when isTokenExpired says so, using the refresh token
                    // from PreferenceStore and the audience from getAudienceId.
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
                    if (!task.isCancelled()) {
                        // A failed up-front refresh is dropped here, and the loop below still runs
                        // with the stored token.
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                        } else {
                            OAuthTokenModel result = task.getResult();
                            tokenHolder.set(result.access_token);

                            // Keeps the new token for later requests; tokenHolder already carries
                            // it for this one.
                            saveToken(result.access_token, result.expired_time, result.audience);
                        }
                    }
                    return null;
                }
            })
            .continueWhile(new Callable<Boolean>() {
                   @Override
                   public Boolean call() {
                       // The counter rises before each pass, and reaching 3 ends the loop with
                       // retryMessage as the error. The checks with counts 1 and 2 let a send
                       // happen and the check with count 3 stops, so the request is sent at most
                       // twice.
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
                            .onSuccessTask(new Continuation<Object, Task<TResult>>() {
                                @Override
                                public Task<TResult> then(Task<Object> task1) {
                                    // Each pass resends the same content with whatever token
                                    // tokenHolder holds at that moment.
                                    return ApiRequest.<TResult>create(context, coreApi.getValue(), content)
                                        .setAccessToken(tokenHolder.get())
                                        .setResponseType(responseType)
                                        .send();
                                }
                            })
                            // Handle the send request result
                            .continueWithTask(new Continuation<TResult, Task<OAuthTokenModel>>() {
                                @Override
                                public Task<OAuthTokenModel> then(Task<TResult> task) {
                                    if (!task.isCancelled()) {
                                        if (task.isFaulted()) {
                                            Exception exception = task.getError();
                                            // Keeps the send error so that running out of retries
                                            // reports it instead of the default text.
                                            retryMessage.set(exception.getLocalizedMessage());

                                            // refresh token
                                            return OAuthTokenRequest
                                                .newRefreshRequest(oauthApi.getValue(), getRefreshToken(), getAudienceId(), appId, apiKey)
                                                .fetchToken();
                                        } else {
                                            TResult result = task.getResult();
                                            // Success completes the caller's task and clears retry
                                            // so the next check ends the loop.
                                            completionSource.setResult(result);
                                            retry.set(false);
                                        }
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

                                            // Only this exact message ends the flow early: the
                                            // user sees a toast, a ToggleEvent is posted and retry
                                            // is cleared. Any other refresh failure leaves retry
                                            // set, so the next pass resends with the old token.
                                            if ("UNAUTHORIZED_401".equals(err)) {
                                                Toaster.show(context, "Unauthorized login");
                                                // The user is logged out, so the request ends
                                                // cancelled rather than failed.
                                                completionSource.setCancelled();

                                                postToggleEvent();
                                                retry.set(false);
                                            }
                                        } else {
                                            // store the refreshed access token
                                            OAuthTokenModel res = task.getResult();
                                            // The next pass sends with this token.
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
     * Asks the settings endpoint for CoreApi rows changed since the last check, sending app_id and
     * dt_last_modified. It stores the returned rows, then saves the server's dt_last_modified as
     * the new checkpoint.
     */
    public Task<Void> fetchCoreApis() {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        JSONObject json = new JSONObject();
        long lastchecked = PreferenceStore.instance.getLong("retrieve_api_last_checked_date");

        try {
            json.put("app_id", appId);
            json.put("dt_last_modified", lastchecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The settings reply has a fixed model type, so a TypeToken is used here instead of
        // resolveResponseType.
        Type type = new TypeToken<CoreApiModel>() {}.getType();

        ApiRequest.<CoreApiModel>create(context, CoreApiConfig.getSettingsUrl(), json)
            .setAccessToken(getStoredAccessToken(CoreApiConfig.getAudience())) // the token for get core api is using default audience
            .setResponseType(type)
            .send()
            .continueWith(new Continuation<CoreApiModel, Task<Void>>() {
                @Override
                public Task<Void> then(Task<CoreApiModel> task) {
                    if (!task.isCancelled()) {
                        if (task.isFaulted()) {
                            Exception exception = task.getError();
                            completionSource.setError(exception);
                        } else {
                            CoreApiModel model = task.getResult();

                            ArrayList<CoreApi> coreApiList = new ArrayList<>();
                            // Each item maps field for field onto a CoreApi, in the constructor
                            // order id, name, is_secured, value, aud_id, dt_modified.
                            for (CoreApiModelItem item : model.core_api_list) {
                                coreApiList.add(
                                        new CoreApi(item.id,
                                                item.name,
                                                item.is_secured,
                                                item.value,
                                                item.aud_id,
                                                item.dt_modified
                                        )
                                );
                            }
                            DaoManager.coreApi.saveAll(coreApiList);

                            // Saved only after saveAll, so a failure before this point keeps the
                            // old checkpoint and the next call asks for the same changes again.
                            PreferenceStore.instance.saveLong("retrieve_api_last_checked_date", model.dt_last_modified);

                            completionSource.setResult(null);
                        }
                    }
                    return null;
                }
            });

        return completionSource.getTask();
    }

    /**
     * Exchanges username and password at the token endpoint for this row's audience. It stores the
     * access token under the audience the server returned and the refresh token in
     * PreferenceStore, which later refreshes in both request classes read.
     */
    public Task<Void> mobileLogin(String username, String password) {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        OAuthTokenRequest
                .newMobileLoginRequest(this.oauthApi.getValue(), username, password, getAudienceId(), appId, apiKey)
                .fetchToken()
                .continueWith(new Continuation<OAuthTokenModel, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<OAuthTokenModel> task) {
                        if (!task.isCancelled()) {
                            if (task.isFaulted()) {
                                Exception exception = task.getError();
                                completionSource.setError(exception);
                            } else {
                                OAuthTokenModel res = task.getResult();

                                saveToken(res.access_token, res.expired_time, res.audience);
                                saveRefreshToken(res.refresh_token);

                                completionSource.setResult(null);
                            }
                        }
                        return null;
                    }
                });

        return completionSource.getTask();
    }

    /**
     * Executes the CoreApiRequest.
     *
     * @return (Task) A Task that will be resolved asynchronously.
     */

    public Task<TResult> execute() {
        // Without a network the call fails at once with the localized no-internet message and
        // nothing is sent.
        if (!ChatApplication.isNetworkConnected(this.context)) {
            Exception exception = new Exception(context.getString(R.string.msg_no_internet));
            return Task.forError(exception);
        }

        // The secured flag stored with the CoreApi row picks the token-handling path;
        // fetchCoreApis keeps that flag current.
        if (this.coreApi.getIsSecured()) {
            return executeSecured();
        }

        return executeUnsecured();
    }
}
