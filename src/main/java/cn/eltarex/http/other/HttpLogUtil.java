/*
 * Writes debug log lines under the HttpLog tag: one for a request with its method, url and
 * headers, and one for a response with its code, url and the body text when given.
 */
package cn.eltarex.http.other;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * <b>Description:</b> 请求与响应日志
 */
public class HttpLogUtil {
    private static final String TAG = "HttpLog";

    public static void log(Request request) {
        Log.d(TAG, request.method() + " " + request.url() + "\n" + request.headers());
    }

    public static void log(Response response, String body) {
        Log.d(TAG, response.code() + " " + response.request().url() + (body == null ? "" : "\n" + body));
    }

}
