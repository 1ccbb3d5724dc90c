/*
 * Logs each OkHttp call's method, address and body on the way out, and its status and body on the
 * way back, but only while ESimManager.isdebug is set; otherwise the request passes straight on.
 */
package com.lannevex.eSimSdk;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 调试模式（ESimManager.isdebug）下打印请求与响应
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "ESimHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!ESimManager.isdebug) {
            return chain.proceed(request);
        }
        // The body is written into a separate buffer, so reading it for the log leaves the request
        // body intact to be sent.
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url() + " " + body.readUtf8());
        Response response = chain.proceed(request);
        // peekBody copies up to 1 MiB without consuming the response, so the caller can still read
        // the whole body.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
