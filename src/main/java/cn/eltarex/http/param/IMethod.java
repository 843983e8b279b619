/*
 * Fluent contract for a request's URL and its OkHttp cache control.
 */
package cn.eltarex.http.param;

import okhttp3.CacheControl;

/**
 * <p>
 * <b>Description: 请求接口</b>
 */
public interface IMethod<T> {
    T setUrl(String url);

    String getUrl();

    CacheControl getCacheControl();

    T cacheControl(CacheControl cacheControl);

}
