/*
 * Sends JSON POST requests through one shared OkHttp client and returns each outcome to an
 * HttpCallback. init must run before post, which sends the appId, appKey and accept-language
 * stored there as headers, plus an HMAC-SHA256 signature of the exact body text keyed by the
 * caller's secret. OkHttp runs each request asynchronously and calls back on its own thread, with
 * the body text on HTTP 200 and an exception otherwise.
 */
package com.lannevex.eSimSdk;

import com.lannevex.eSimSdk.utils.HmacSHA256Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    public String appId,appKey,signature,acceptLanguage;

    public OkHttpClient client;

    public static HttpManager mInstance = new HttpManager();

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static HttpManager getInstance(){
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                mInstance = new HttpManager();
            }
        }
        return mInstance;
    }

    public void init(String appId,String appKey,String signature,String acceptLanguage){
        this.appId=appId;
        this.appKey=appKey;
        this.signature=signature;
        this.acceptLanguage=acceptLanguage;
    }

    public HttpManager(){
        // Connect, write and read each time out after 5 seconds, and every request passes through
        // LogInterceptor.
        client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .addInterceptor(new LogInterceptor())
                .build();
    }

    /**
     * @param url        请求链接
     * @param appSecret       签名密钥
     * @param content       请求内容
     * @param httpCallback 回掉
     * @throws IOException
     */
    public void post(String url,String appSecret, String content, final HttpCallback httpCallback) throws IOException {
        final RequestBody body = RequestBody.create(content, JSON);
        // The signature is computed over the same string that is sent as the body.
        String sign = HmacSHA256Util.sha256_HMAC(content, appSecret);
        final Request request = new Request.Builder()
                .addHeader("appId",appId)
                .addHeader("appKey", appKey)
                .addHeader("signature", sign)
                .addHeader("accept-language", acceptLanguage)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpCallback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success. Any other status, including other 2xx codes,
                // closes the response and becomes a DownloadSubscriptionException with resultCode
                // 4 and the HTTP reason phrase as its message.
                if (response.code()==HttpURLConnection.HTTP_OK){
                    // string() reads the whole body and closes it.
                    httpCallback.onResponse(response.body().string());
                }else{
                    String message = response.message();
                    response.close();
                    httpCallback.onFailure(new DownloadSubscriptionException(message,4));
                }

            }
        });

    }

    public interface HttpCallback {
        void onFailure(Exception e);

        void onResponse(String result);
    }
}
