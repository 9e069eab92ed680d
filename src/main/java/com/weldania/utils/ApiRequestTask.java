/*
 * Wraps one OkHttp call in an AsyncTask: setListener and setBody are called before execute, the
 * request runs in doInBackground and the listener gets the result in onPostExecute. All instances
 * share one static OkHttpClient, so they share its connection pool.
 */
package com.weldania.utils;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The legacy REST client: it sends api_domain + path, as a POST with the form body when one is
 * set and as a GET without one, and hands the answer's text to its listener on the main thread,
 * or null when the call fails.
 */
public class ApiRequestTask extends AsyncTask<String, Void, String> {

    public interface ApiResponseListener {
        void onApiResponse(String response);
    }

    private static final OkHttpClient httpClient = new OkHttpClient();

    private final Context context;
    private ApiResponseListener listener;
    private RequestBody body;

    /**
     * The flag the callers pass alongside the context changes nothing in how the request is made.
     */
    public ApiRequestTask(Context context, boolean flag) {
        this.context = context;
    }

    public void setListener(ApiResponseListener listener) {
        this.listener = listener;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first argument is used as the URL, and any further arguments are ignored.
        Request.Builder builder = new Request.Builder().url(urls[0]);
        if (body != null) {
            builder.post(body);
        }
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            // A non-2xx status returns null just as an exception does, so the listener cannot tell
            // the two apart; try-with-resources closes the response in both cases.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            Logger2.logError(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // When no listener is set, the result is dropped.
        if (listener != null) {
            listener.onApiResponse(response);
        }
    }
}
