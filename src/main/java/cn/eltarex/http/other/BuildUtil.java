/*
 * Turns a filled builder into an okhttp Request. Each method-specific factory takes the body its
 * builder builds and passes it, with the verb, to a shared createRequest. That method parses the
 * builder's url and copies the headers and cache control. GET alone puts the params into the query
 * string and sends no body.
 */
package cn.eltarex.http.other;

import cn.eltarex.http.builder.DeleteFormBuilder;
import cn.eltarex.http.builder.DeleteJsonBuilder;
import cn.eltarex.http.builder.GetBuilder;
import cn.eltarex.http.builder.HttpBuilder;
import cn.eltarex.http.builder.PatchFormBuilder;
import cn.eltarex.http.builder.PatchJsonBuilder;
import cn.eltarex.http.builder.PostFormBuilder;
import cn.eltarex.http.builder.PostJsonBuilder;
import cn.eltarex.http.builder.PutFormBuilder;
import cn.eltarex.http.builder.PutJsonBuilder;
import cn.eltarex.http.entity.KeyValuePair;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b> 构建 okhttp Request
 */
public class BuildUtil {

    public static Request createGetRequest(GetBuilder builder) {
        // HttpUrl.get throws IllegalArgumentException when the url is not an absolute http or
        // https address.
        HttpUrl.Builder urlBuilder = HttpUrl.get(builder.getUrl()).newBuilder();
        for (KeyValuePair pair : builder.getParams()) {
            // Each pair becomes its own query parameter, encoded by HttpUrl: page=2 on /users
            // gives /users?page=2.
            urlBuilder.addQueryParameter(pair.getKey(), String.valueOf(pair.getValue()));
        }
        return createRequest(builder, urlBuilder.build(), "GET", null);
    }

    public static Request createPostFormRequest(PostFormBuilder builder) {
        return createRequest(builder, "POST", builder.getRequestBody());
    }

    public static Request createPostJSONRequest(PostJsonBuilder builder) {
        return createRequest(builder, "POST", builder.getRequestBody());
    }

    public static Request createPutFormRequest(PutFormBuilder builder) {
        return createRequest(builder, "PUT", builder.getRequestBody());
    }

    public static Request createPutJSONRequest(PutJsonBuilder builder) {
        return createRequest(builder, "PUT", builder.getRequestBody());
    }

    public static Request createDeleteFormRequest(DeleteFormBuilder builder) {
        return createRequest(builder, "DELETE", builder.getRequestBody());
    }

    public static Request createDeleteJSONRequest(DeleteJsonBuilder builder) {
        return createRequest(builder, "DELETE", builder.getRequestBody());
    }

    public static Request createPatchFormRequest(PatchFormBuilder builder) {
        return createRequest(builder, "PATCH", builder.getRequestBody());
    }

    public static Request createPatchJSONRequest(PatchJsonBuilder builder) {
        return createRequest(builder, "PATCH", builder.getRequestBody());
    }

    /**
     * Body methods use the builder's url unchanged; only GET rebuilds it with query params.
     */
    private static Request createRequest(HttpBuilder<?> builder, String method, RequestBody body) {
        return createRequest(builder, HttpUrl.get(builder.getUrl()), method, body);
    }

    /**
     * The builder's headers and cache control, when set, on a request with this url, method and body.
     */
    private static Request createRequest(HttpBuilder<?> builder, HttpUrl url, String method, RequestBody body) {
        // method() checks the verb against the body: okhttp rejects a body on GET and requires one
        // on POST, PUT and PATCH, so each of those factories must pass a non-null body.
        Request.Builder requestBuilder = new Request.Builder().url(url).method(method, body);
        Headers headers = builder.getHeaders();
        if (headers != null) {
            // headers() replaces every header set so far on this Request.Builder, so it must come
            // before cacheControl, which sets the Cache-Control header.
            requestBuilder.headers(headers);
        }
        if (builder.getCacheControl() != null) {
            requestBuilder.cacheControl(builder.getCacheControl());
        }
        return requestBuilder.build();
    }

}
