package cn.eltarex.http;

import okhttp3.Response;

/**
 * The error for an answer whose status code is not 200.
 */
public class HttpStatusCodeException extends RuntimeException {

    public HttpStatusCodeException(Response response) {
        // The message carries only code and url, e.g. HTTP 404 followed by the full request url.
        super("HTTP " + response.code() + " " + response.request().url());
    }

}
