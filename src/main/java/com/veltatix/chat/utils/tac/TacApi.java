package com.veltatix.chat.utils.tac;

import android.content.Context;
import android.net.Uri;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.veltatix.chat.utils.HashUtils;
import com.weldania.utils.Logger2;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TacApi {

    private Context context;
    private String language = "";

    public TacApi(Context context) {
        this.context = context;

        Locale myLocale = Locale.getDefault();
        String lang = myLocale.getDisplayLanguage().toLowerCase();
        language = (lang.contains("")) ? "" : "";
    }


    public Task<String> requestTacHistory(String phoneNo, String packageId) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "requested_tac_history";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            String requestMessageUrl = Uri.parse("https://api.service.example/receiver.php").buildUpon()
                    .appendQueryParameter("", key)
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("api_id", apiId)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("act", act)
                    .appendQueryParameter("", packageId)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.a(requestMessageUrl);
            Request request = builder.b();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.b(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.h().e();
                    Logger2.d("Response", rst);
                    if (response.d()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    JSONArray result = json.getJSONArray("result");
                                    if (result.length() > 0) {
                                        JSONObject item = result.getJSONObject(0);
                                        String transId = item.getString("");
                                        completionSource.b(transId);
                                    } else {
                                        completionSource.b("");
                                    }
                                    break;
                                case 277:
                                    completionSource.c();
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.b(ex);
                        }
                    } else {
                        completionSource.b(new Exception(response.e()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.a();
    }

    public Task<String> checkLogin(String userName, String password, String phoneNo) {
        final TaskCompletionSource<String> completionSource = new TaskCompletionSource<>();

        String type = "l2u.check_login";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "", userName, password, type, code));

        try {
            String requestMessageUrl = Uri.parse("https://api.service.example/receiver.php").buildUpon()
                    .appendQueryParameter("username", userName)
                    .appendQueryParameter("password", password)
                    .appendQueryParameter("api_id", "0")
                    .appendQueryParameter("phone_no", phoneNo)
                    .appendQueryParameter("type", type)
                    .appendQueryParameter("signature", signature)
                    .appendQueryParameter("lang", language).build().toString();

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.a();
            builder.a(requestMessageUrl);
            Request request = builder.b();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.b(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.h().e();
                    if (response.d()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    String verifyCode = json.getString("verify_code");
                                    completionSource.b(verifyCode);
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.b(ex);
                        }
                    } else {
                        completionSource.b(new Exception(response.e()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.a();
    }

    public Task<Void> unbindToken(String phoneNo, String tacId) {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "unbindToken";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            String requestMessageUrl = Uri.parse("https://api.service.example/receiver.php").buildUpon()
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
            builder.a(requestMessageUrl);
            Request request = builder.b();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.b(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.h().e();
                    Logger2.d("Response", rst);
                    if (response.d()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    completionSource.b((Void) null);
                                    break;
                                case 116:
                                    completionSource.c();
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.b(ex);
                        }
                    } else {
                        completionSource.b(new Exception(response.e()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.a();
    }

    public Task<Void> insertToken(String phoneNo, String countryCode, String tac) {
        final TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();

        String key = "android";
        String apiId = "0";
        String type = "l2u.watsup";
        String act = "insertToken";
        String code = MonthlyCodeHelper.currentMonthCode();
        String signature = HashUtils.md5(String.format(Locale.getDefault(), "%s%s%s%s%s", key, phoneNo, apiId, type, code));

        try {
            String requestMessageUrl = Uri.parse("https://api.service.example/receiver.php").buildUpon()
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
            builder.a(requestMessageUrl);
            Request request = builder.b();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    completionSource.b(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rst = response.h().e();
                    Logger2.d("Response", rst);
                    if (response.d()) {
                        try {
                            JSONObject json = new JSONObject(rst);
                            int code = json.getInt("status_code");
                            switch (code) {
                                case 100:
                                    completionSource.b((Void) null);
                                    break;
                                default:
                                    throw new Exception(json.getString("message"));
                            }
                        } catch (Exception ex) {
                            completionSource.b(ex);
                        }
                    } else {
                        completionSource.b(new Exception(response.e()));
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return completionSource.a();
    }
}
