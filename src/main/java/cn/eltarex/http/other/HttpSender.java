package cn.eltarex.http.other;

import cn.eltarex.http.listener.OnProgressListener;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * <b>Description:</b> 发送请求, 共用一个 OkHttpClient
 */
public class HttpSender {
    /**
     * A download's OnProgressListener rides on its request as a tag, and its response body reports to it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        Response response = chain.proceed(chain.request());
        // Only download sets this tag, so requests sent through execute pass through unchanged.
        OnProgressListener listener = chain.request().tag(OnProgressListener.class);
        if (listener == null) {
            return response;
        }
        // Only the body is swapped; code and headers stay as received.
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }).build();

    public static void execute(Request request, Callback callback) {
        // enqueue runs the call on OkHttp's dispatcher threads, so the callback does not run on
        // the caller's thread.
        CLIENT.newCall(request).enqueue(callback);
    }

    public static void download(OnProgressListener listener, Request request, Callback callback) {
        // The tag must be keyed by OnProgressListener.class, since that is the key the interceptor
        // looks up.
        execute(request.newBuilder().tag(OnProgressListener.class, listener).build(), callback);
    }

}
