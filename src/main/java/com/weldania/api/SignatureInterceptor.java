/*
 * Adds an X-Authorization header to each request that passes through the OkHttp client. The header
 * holds an HMAC-SHA256 signature over the API key, method, URL, current time, a random nonce and
 * the MD5 of the body. intercept copies the body into a buffer, buildAuthHeader composes and signs
 * the string, and the header is attached before the chain proceeds.
 */
package com.weldania.api;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class SignatureInterceptor implements Interceptor {
    private String apiKey;
    private String apiSecret;

    public SignatureInterceptor(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    // Signs key, method, encoded URL, time, nonce and body MD5 with HMAC-SHA256 using the Base64 secret.
    private String buildAuthHeader(String httpMethod, String uri, byte[] content)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String relativeUrl = Uri.encode(uri).toLowerCase(Locale.ROOT);
        // Unix seconds. The time and the uuid are both repeated in the header because both are
        // part of the signed string.
        long time = System.currentTimeMillis() / 1000;
        String uuid = UUID.randomUUID().toString();
        MessageDigest mD = MessageDigest.getInstance("MD5");
        String dataHash = Base64.encodeToString(mD.digest(content), Base64.NO_WRAP);
        String raw = String.format(Locale.ROOT,
                "%s%s%s%d%s%s", apiKey, httpMethod, relativeUrl, time, uuid, dataHash);
        // The secret is held Base64-encoded and is decoded to the raw HMAC key bytes.
        byte[] secret = Base64.decode(apiSecret, Base64.DEFAULT);
        byte[] signature = hmacSha256(raw.getBytes("UTF-8"), secret);
        String hashedRaw = Base64.encodeToString(signature, Base64.NO_WRAP);
        // Result format: amx key:signature:nonce:time.
        return String.format(Locale.ROOT,
                "amx %s:%s:%s:%d", apiKey, hashedRaw, uuid, time);
    }

    private byte[] hmacSha256(byte[] value, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret = new SecretKeySpec(key, "HmacSHA256");
        hmac.init(secret);
        return hmac.doFinal(value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request != null) {
            RequestBody body = request.body();
            HttpUrl url = request.url();
            String method = request.method();
            request.headers();
            Buffer sink = new Buffer();
            // With no body the buffer stays empty, and the MD5 covers zero bytes.
            if (body != null) body.writeTo(sink);
            String signature = "";
            try {
                // url.toString() is the full absolute URL including the query, so any change to
                // the query changes the signature.
                signature = buildAuthHeader(method, url.toString(), sink.readByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request.Builder requester = request.newBuilder();
            // addHeader appends rather than replaces, so an X-Authorization header already on the
            // request would remain alongside this one.
            requester.addHeader("X-Authorization", signature);
            request = requester.build();
        }
        return chain.proceed(request);
    }
}
