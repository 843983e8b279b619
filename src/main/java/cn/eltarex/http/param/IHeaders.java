/*
 * Header contract for chained builders. The add methods append, set replaces by name, and the
 * boolean overloads apply a change only when the condition is true; the mutators return the
 * builder type T.
 */
package cn.eltarex.http.param;

import java.util.Map;

import okhttp3.Headers;

public interface IHeaders<T> {

    T addHeader(String line);

    T addHeader(String line, boolean condition);

    T addHeader(String name, String value);

    T addHeader(String name, String value, boolean condition);

    T addHeader(Map<String, String> headerMaps);

    T addHeader(Map<String, String> headerMaps, boolean condition);

    T setHeader(String name, String value);

    T setHeader(String name, String value, boolean condition);

    String getHeader(String name);

    Headers getHeaders();

    Headers.Builder getHeadersBuilder();

    T setHeadersBuilder(Headers.Builder builder);

    T removeAllHeader(String name);

}
