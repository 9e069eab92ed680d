/*
 * Sends a signed JSON POST to one endpoint and turns the reply into a Bolts task. A caller builds
 * the request with create, sets the bearer token and the Gson target type through the chained
 * setters, and then calls send. The constructor's configure step loads the key and secret from
 * CoreApiConfig and adds SignatureInterceptor to the HTTP client, so the call made by send carries
 * the extra signature header. The reply is read as an envelope with a status object and a data
 * value, and only data is decoded into TResult.
 */
package com.weldania.api;

import android.content.Context;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.weldania.R;
import com.weldania.api.model.ResponseStatusModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<TResult> {
    private String url;
    /**
     * Gson target for the data field. When it is null, a successful reply completes the task with
     * null and the envelope is never read.
     */
    private Type responseType;
    private String apiKey;
    private String apiSecret;
    private String accessToken;
    private Gson gson;
    private OkHttpClient httpClient;
    private JSONObject content = null;
    private Context context;

    protected ApiRequest(Context context, String url, JSONObject content) {
        this.context = context;
        configure(url);
        this.content = content;
    }

    protected static <TResult> ApiRequest<TResult> create(Context context, String url, JSONObject content) {
        return new ApiRequest<>(context, url, content);
    }

    /**
     * Writes a Date as its epoch-millisecond number, e.g. a Date 1.5 s after the epoch becomes
     * 1500.
     */
    private static JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }

    /**
     * Reads a JSON number as epoch milliseconds. A value that is not a primitive makes
     * getAsJsonPrimitive throw.
     */
    private static Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new Date(json.getAsJsonPrimitive().getAsLong());
    }

    private void configure(String api) {
        apiKey = CoreApiConfig.getApiKey();
        apiSecret = CoreApiConfig.getApiSecret();
        url = api;
        // Both Date adapters are registered on Date.class, so dates in the request and reply
        // models are carried as millisecond numbers.
        gson = new GsonBuilder()
                .setDateFormat("M/d/yy hh:mm a")
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) ->
                        deserializeDate(json, typeOfT, context))
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) ->
                        serializeDate(src, typeOfSrc, context))
                .create();
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(new SignatureInterceptor(apiKey, apiSecret))
                .build();
    }

    protected Task<TResult> send() {
        TaskCompletionSource<TResult> task = new TaskCompletionSource<>();
        try {
            String lang = Locale.getDefault().getLanguage();
            // Wraps the caller's payload. With an English default locale the body holds language
            // "en", device_type 0 and, when content is not null, the content object.
            JSONObject jsonObject = new JSONObject().put("language", lang).put("device_type", 0);
            if (content != null) {
                jsonObject.put("content", content);
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Request request = new Request.Builder()
                    .header("Authorization", "bearer " + accessToken)
                    .url(url).post(requestBody).build();
            // enqueue returns at once, and the task completes later from OkHttp's callback thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    Exception ex1 = e;
                    // A refused connection is replaced by the localized no-internet message. Other
                    // I/O errors pass through unchanged.
                    if (e instanceof ConnectException) {
                        ex1 = new Exception(context.getString(R.string.msg_no_internet));
                    }
                    task.setError(ex1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (responseType != null) {
                                // status is taken as a JSON string and then decoded again with
                                // Gson. A missing status or data key throws JSONException, which
                                // is only printed, so the task then completes with null.
                                ResponseStatusModel status = gson.fromJson(jsonObject.getString("status"),
                                        ResponseStatusModel.class);
                                if (status == null) {
                                    task.setError(new Exception(body));
                                } else if (status.code == 200) {
                                    TResult rs = gson.fromJson(jsonObject.getString("data"), responseType);
                                    task.setResult(rs);
                                } else task.setError(new Exception(status.message));
                                return;
                            }
                        } catch (JSONException jse) {
                            jse.printStackTrace();
                        } catch (JsonParseException jpe) {
                            task.setError(jpe);
                            return;
                        }
                        // Reached when responseType is null or when a key could not be read from
                        // the reply JSON.
                        task.setResult((TResult) null);
                    } else {
                        response.code();
                        String body = response.body().string();
                        // A non-2xx reply fails the task with the raw body text as the message.
                        task.setError(new Exception(body));
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request, such as a URL rejected by Request.Builder, fail
            // the task before anything is sent.
            task.setError(e);
        }
        return task.getTask();
    }

    /**
     * Returns this so the call can be chained after create.
     */
    protected ApiRequest<TResult> setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    protected ApiRequest<TResult> setResponseType(Type responseType) {
        this.responseType = responseType;
        return this;
    }
}
