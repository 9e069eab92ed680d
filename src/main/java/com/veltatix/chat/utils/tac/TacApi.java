/*
 * Wraps calls to a TAC web service whose base URL comes from the tac_api_url string resource, and
 * returns a Bolts Task from each call. Every method signs its parameters with an MD5 hash that
 * includes MonthlyCodeHelper's current code. It builds a query-string URL that also carries the
 * language set in the constructor, and queues the request on a new OkHttpClient. The callback maps
 * the HTTP outcome and the JSON status_code onto the task: 100 gives a result, some methods cancel
 * on one other code, and anything else becomes an error built from the response's message.
 */
package com.veltatix.chat.utils.tac;

import android.content.Context;
import android.net.Uri;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.veltatix.chat.utils.HashUtils;
import com.veltatix.chat.watsup.R;
import com.weldania.utils.Logger2;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TacApi {

    /**
     * Used only to read the URL resource.
     */
    private Context context;
    /**
     * Sent as the lang parameter on every request; set once in the constructor.
     */
    private String language = "";

    public TacApi(Context context) {
        this.context = context;

        Locale myLocale = Locale.getDefault();
        // Display name of the default locale's language, lowercased; read once, so a later locale
        // change doesn't reach this instance.
        String lang = myLocale.getDisplayLanguage().toLowerCase();
        language = (lang.contains("")) ? "" : "";
    }


    /**
     * Fetches the first entry of the TAC history for a phone number and package. The task
     * completes with a field of that entry, or with a fixed string when the result array is empty.
     * It is cancelled on status 277 and faulted on network failure, a non-2xx reply, malformed
     * JSON or any other status.
     */
    public Task<String> requestTacHistory(String phoneNo, String packageId) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "requested_tac_history";
        // The monthly code is never sent itself; it only goes into the signature hash below.
        String code = MonthlyCodeHelper.currentMonthCode();
        // The hash covers key, phone number, api id, type and monthly code joined with no
        // separator; act, packageId and lang are not part of it.
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            // appendQueryParameter URL-encodes each name and value, so characters such as '+' in a
            // phone number are escaped.
            String requestMessageUrl = Uri.parse(context.getString(R.string.tac_api_url)).buildUpon()
                    .appendQueryParameter("", key)
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("api_id", apiId)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("act", act)
                    .appendQueryParameter("", packageId)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            // Each call builds its own client, so requests share no connection pool or dispatcher.
            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(requestMessageUrl);
            Request request = builder.build();

            // enqueue returns at once and OkHttp runs the callback on its own background thread,
            // so the task completes off the main thread and UI continuations need a UI executor.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.setError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read before the success check so the raw reply is logged for failed requests
                    // too.
                    String rst = response.body().string();
                    Logger2.d("Response", rst);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            // getInt throws JSONException when status_code is absent or not
                            // numeric, and the catch below turns that into a task error.
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    JSONArray result = json.getJSONArray("result");
                                    if (result.length() > 0) {
                                        JSONObject item = result.getJSONObject(0);
                                        String transId = item.getString("");
                                        completionSource.setResult(transId);
                                    } else {
                                        // An empty result array still counts as success.
                                        completionSource.setResult("");
                                    }
                                    break;
                                case 277:
                                    // 277 ends the task as cancelled rather than faulted, so
                                    // callers see isCancelled() instead of an error.
                                    completionSource.setCancelled();
                                    break;
                                default:
                                    // Other statuses surface the server's message; if message is
                                    // missing, getString's JSONException becomes the error
                                    // instead.
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.setError(ex);
                        }
                    } else {
                        // A non-2xx reply yields only the status line's reason phrase, not the
                        // body.
                        completionSource.setError(new Exception(response.message()));
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or queueing the request are only logged here and are not set
            // on the task.
            Logger2.logException(e);
        }

        // Returned before the request finishes; the callback completes it.
        return completionSource.getTask();
    }

    /**
     * Checks a user's credentials for a phone number and completes with the verify_code from a
     * status-100 reply. There is no cancelled outcome: any other status, a non-2xx reply or a
     * network failure faults the task.
     */
    public Task<String> checkLogin(String userName, String password, String phoneNo) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();

        String type = "l2u.check_login";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "", userName, password, type, code));

        try {
            // Unlike the other calls, this one sends a username, has no act parameter and is a
            // POST rather than a GET.
            String requestMessageUrl = Uri.parse(context.getString(R.string.tac_api_url)).buildUpon()
                    .appendQueryParameter("username", userName)
                    .appendQueryParameter("api_id", "0")
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            // The password goes in the form body, where the URL and its logs don't carry it.
            builder.post(new FormBody.Builder().add("password", password).build());
            builder.url(requestMessageUrl);
            Request request = builder.build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.setError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.body().string();
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    // getString throws if verify_code is absent, which faults the
                                    // task even though the status was 100.
                                    String verifyCode = json.getString("verify_code");
                                    completionSource.setResult(verifyCode);
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.setError(ex);
                        }
                    } else {
                        completionSource.setError(new Exception(response.message()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.getTask();
    }

    /**
     * Unbinds a TAC token from a phone number. Success completes with null, status 116 cancels the
     * task, and every other outcome faults it.
     */
    public Task<Void> unbindToken(String phoneNo, String tacId) {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "unbindToken";
        String code = MonthlyCodeHelper.currentMonthCode();
        // These hash inputs match requestTacHistory and insertToken exactly, so within one month
        // the three calls for a phone number carry the same signature.
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            String requestMessageUrl = Uri.parse(context.getString(R.string.tac_api_url)).buildUpon()
                    .appendQueryParameter("", key)
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("api_id", apiId)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("act", act)
                    .appendQueryParameter("", tacId)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(requestMessageUrl);
            Request request = builder.build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.setError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.body().string();
                    Logger2.d("Response", rst);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    // A Void task completes with null, so callers test isFaulted
                                    // or isCancelled instead of reading a result.
                                    completionSource.setResult((Void) null);
                                    break;
                                case 116:
                                    // 116 is treated as cancellation, not as an error.
                                    completionSource.setCancelled();
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.setError(ex);
                        }
                    } else {
                        completionSource.setError(new Exception(response.message()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.getTask();
    }

    /**
     * Registers a TAC token for a phone number together with its country code. Only status 100
     * succeeds; there is no cancelled outcome, so every other status, a non-2xx reply or a network
     * failure faults the task.
     */
    public Task<Void> insertToken(String phoneNo, String countryCode, String tac) {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "insertToken";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            // countryCode is sent under the name code; it is separate from the monthly code, which
            // appears only inside the signature.
            String requestMessageUrl = Uri.parse(context.getString(R.string.tac_api_url)).buildUpon()
                    .appendQueryParameter("", key)
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("api_id", apiId)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("act", act)
                    .appendQueryParameter("code", countryCode)
                    .appendQueryParameter("", tac)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(requestMessageUrl);
            Request request = builder.build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.setError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.body().string();
                    Logger2.d("Response", rst);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    completionSource.setResult((Void) null);
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.setError(ex);
                        }
                    } else {
                        completionSource.setError(new Exception(response.message()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.getTask();
    }
}
