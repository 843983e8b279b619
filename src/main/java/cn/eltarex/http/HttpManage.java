package cn.eltarex.http;

import cn.eltarex.http.listener.OnRequestListener;
import cn.eltarex.http.listener.OnResultListener;

import okhttp3.Request;

/**
 * <p>
 * <b>Description:</b> 全局配置: baseUrl, 请求拦截, 结果拦截
 */
public class HttpManage {
    /**
     * Process-wide state that every builder reads, which is why the tests null all three in
     * tearDown.
     */
    private static String baseUrl;
    private static OnRequestListener onRequestListener;
    private static OnResultListener onResultListener;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setOnRequestListener(OnRequestListener listener) {
        onRequestListener = listener;
    }

    public static void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }

    /**
     * The request that is sent: the OnRequestListener's answer when one is set.
     */
    public static Request getRequest(Request request) {
        // Request is immutable, so a listener returns a new one, e.g. with a token header added.
        // Its answer is what is sent.
        return onRequestListener == null ? request : onRequestListener.onIntercept(request);
    }

    /**
     * The body text that asString, asObject and asArray see: the OnResultListener's answer when one is set.
     */
    public static String getResult(String body) {
        // A listener can unwrap an envelope, e.g. return only the data field, before any parsing.
        return onResultListener == null ? body : onResultListener.onIntercept(body);
    }

}
