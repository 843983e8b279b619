package cn.eltarex.http.listener;

import okhttp3.Request;

/**
 * <p>
 * <b>Description:</b> 网络拦截
 */
@FunctionalInterface
public interface OnRequestListener {
    /**
     * 对okhttp请求进行拦截 可以在这里统一加上cacheControl
     *
     * @param request okHttpRequest
     * @return okHttpRequest
     */
    Request onIntercept(Request request);

}
