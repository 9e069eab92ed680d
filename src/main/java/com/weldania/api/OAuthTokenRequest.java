/*
 * Requests an OAuth token as a form POST, either with a refresh token or with a mobile number and
 * username. Each static factory picks a constructor, which stores the URL, builds the Gson parser
 * and an OkHttp client, and then fixes the form body. fetchToken posts that body and resolves a
 * Bolts task with the parsed OAuthTokenModel or an error. The object holds one prebuilt body, so
 * repeated fetchToken calls resend the same grant.
 */
package com.weldania.api;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.weldania.api.model.OAuthTokenModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OAuthTokenRequest {
    private String url;
    private OkHttpClient httpClient;
    private Gson gson;
    private RequestBody requestBody;

    /**
     * Five string arguments select the refresh grant. The mobile constructor takes six, and that
     * count is what keeps the two overloads apart.
     */
    protected OAuthTokenRequest(String api, String refreshToken, String audId,
                                String clientId, String clientSecret) {
        configure(api);
        buildRefreshBody(refreshToken, audId, clientId, clientSecret);
    }

    protected OAuthTokenRequest(String api, String mobileNo, String username, String audId,
                                String clientId, String clientSecret) {
        configure(api);
        buildMobileBody(mobileNo, username, audId, clientId, clientSecret);
    }

    protected static OAuthTokenRequest newRefreshRequest(String api, String refreshToken, String audId,
                                                         String clientId, String clientSecret) {
        return new OAuthTokenRequest(api, refreshToken,
                audId, clientId, clientSecret);
    }

    protected static OAuthTokenRequest newMobileLoginRequest(String api, String mobileNo,
                                                             String username, String audId,
                                                             String clientId, String clientSecret) {
        return new OAuthTokenRequest(api, mobileNo,
                username, audId, clientId, clientSecret);
    }

    private void configure(String api) {
        url = api;
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        // This anonymous deserializer reads Date fields as epoch-millisecond numbers. Only a
        // deserializer is registered here.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return deserializeDate(json, typeOfT, context);
            }
        });
        gson = builder.create();
        // No interceptor is added, so token calls go out without the X-Authorization header that
        // ApiRequest's client adds.
        httpClient = new OkHttpClient.Builder().build();
    }

    private void buildRefreshBody(String refreshToken, String audId, String clientId, String clientSecret) {
        // The fields are sent form-encoded, with grant_type fixed to refresh_token.
        requestBody = new FormBody.Builder()
                .add("refresh_token", refreshToken)
                .add("grant_type", "refresh_token")
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("audience", audId)
                .build();
    }

    private void buildMobileBody(String mobileNo, String username, String audId,
                                 String clientId, String clientSecret) {
        // Same client and audience fields as the refresh body, but grant_type is mobile, and
        // mobile_no and username are the credentials.
        requestBody = new FormBody.Builder()
                .add("mobile_no", mobileNo)
                .add("username", username)
                .add("grant_type", "mobile")
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .add("audience", audId)
                .build();
    }

    protected Task<OAuthTokenModel> fetchToken() {
        final TaskCompletionSource<OAuthTokenModel> task = new TaskCompletionSource<>();
        try {
            // Built inside the try, so a bad URL fails the task instead of throwing to the caller.
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The call is cancelled before the task is failed with the original I/O error.
                    call.cancel();
                    task.setError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        OAuthTokenModel model;
                        try {
                            // A body that is not valid JSON fails the task with Gson's parse
                            // error. Fields absent from the JSON stay null or 0 in the model.
                            model = gson.fromJson(body, OAuthTokenModel.class);
                        } catch (JsonParseException e) {
                            task.setError(e);
                            return;
                        }
                        task.setResult(model);
                    } else {
                        String body = response.body().string();
                        // Status 400 maps to the fixed message UNAUTHORIZED_401, and its body is
                        // dropped. A 500 reply, for example, fails with its body text instead.
                        if (response.code() != 400) {
                            task.setError(new Exception(body));
                        } else {
                            task.setError(new Exception("UNAUTHORIZED_401"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            task.setError(e);
        }
        return task.getTask();
    }
}
