/*
 * Fluent request builder shared by the per-method subclasses. Callers chain header, parameter, URL
 * and cache-control setters, each returning the subclass type B through an unchecked cast of this,
 * then call one of the as* methods. Those methods build an OkHttp Request with getRequest, which
 * picks a BuildUtil factory by the runtime subclass. The request is passed through
 * HttpManage.getRequest, and its execution is wrapped in an Observable subscribed on the io
 * scheduler and observed on the Android main thread. Headers and parameters live in lazily created
 * fields, so a builder that never touches them keeps them null.
 */
package cn.eltarex.http.builder;

import android.text.TextUtils;
import android.util.Patterns;

import cn.eltarex.http.GsonUtil;
import cn.eltarex.http.HttpManage;
import cn.eltarex.http.HttpStatusCodeException;
import cn.eltarex.http.IOUtil;
import cn.eltarex.http.ParameterizedTypeImpl;
import cn.eltarex.http.entity.KeyValuePair;
import cn.eltarex.http.listener.OnProgressListener;
import cn.eltarex.http.other.BuildUtil;
import cn.eltarex.http.other.HttpLogUtil;
import cn.eltarex.http.other.HttpSender;
import cn.eltarex.http.param.IHeaders;
import cn.eltarex.http.param.IMethod;
import cn.eltarex.http.param.IObservable;
import cn.eltarex.http.param.IParam;

import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * <b>Description: 请求 builder 建造者</b>
 */
public class HttpBuilder<B> implements IHeaders<B>, IParam<B>, IMethod<B>, IObservable {
    /**
     * Relative path or full URL; it is resolved against HttpManage.getBaseUrl only in getUrl.
     */
    private String mUrl;
    /**
     * Created on first use by getHeadersBuilder; while it is null, getHeaders returns null rather
     * than an empty Headers.
     */
    private Headers.Builder mHBuilder;
    private CacheControl mCacheControl;
    /**
     * Request parameters in insertion order with duplicates kept; the list is created on the first
     * getParams call.
     */
    private List<KeyValuePair> paramsList;

    public HttpBuilder(String url) {
        this.mUrl = url;
    }

    @Override
    public B addHeader(String line) {
        return addHeader(line, true);
    }

    @Override
    public B addHeader(String line, boolean isAdd) {
        // The isAdd flag lets a call site add conditionally without breaking the chain; when it is
        // false nothing changes. OkHttp's Headers.Builder.add(String) expects a "name: value" line
        // and rejects one without a colon.
        if (isAdd) {
            getHeadersBuilder().add(line);
        }
        return (B) this;
    }

    @Override
    public B addHeader(String key, String value) {
        return addHeader(key, value, true);
    }

    @Override
    public B addHeader(String key, String value, boolean isAdd) {
        // A null or empty key or value is skipped silently, so a missing value leaves no header at
        // all rather than an empty one.
        if (isAdd && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            getHeadersBuilder().add(key, value);
        }
        return (B) this;
    }

    @Override
    public B addHeader(Map<String, String> headerMap) {
        return addHeader(headerMap, true);
    }

    @Override
    public B addHeader(Map<String, String> headerMap, boolean isAdd) {
        // Each entry goes through addHeader(key, value), so entries with empty keys or values are
        // dropped the same way; a null map is ignored.
        if (isAdd && headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
        return (B) this;
    }

    @Override
    public B setHeader(String key, String value) {
        return setHeader(key, value, true);
    }

    @Override
    public B setHeader(String key, String value, boolean isAdd) {
        // OkHttp's set removes every existing value of this name before adding, unlike add, which
        // keeps earlier ones; no empty check is done here.
        if (isAdd) {
            getHeadersBuilder().set(key, value);
        }
        return (B) this;
    }

    @Override
    public String getHeader(String key) {
        // Reading a header creates the builder if it is absent, so after this call getHeaders
        // returns an empty Headers instead of null.
        return getHeadersBuilder().get(key);
    }

    @Override
    public Headers getHeaders() {
        if (mHBuilder == null) {
            return null;
        }
        return getHeadersBuilder().build();
    }

    @Override
    public Headers.Builder getHeadersBuilder() {
        if (mHBuilder == null) {
            mHBuilder = new Headers.Builder();
        }
        return mHBuilder;
    }

    @Override
    public B setHeadersBuilder(Headers.Builder headersBuilder) {
        // Replaces any headers added so far; passing null returns the builder to its no-headers
        // state.
        this.mHBuilder = headersBuilder;
        return (B) this;
    }

    @Override
    public B removeAllHeader(String name) {
        getHeadersBuilder().removeAll(name);
        return (B) this;
    }

    public B setUrl(String url) {
        this.mUrl = url;
        return (B) this;
    }

    public String getUrl() {
        // The base URL is checked before the path, so even an absolute mUrl fails while no base
        // URL is set.
        if (TextUtils.isEmpty(HttpManage.getBaseUrl())) {
            //baseUrl 不允许为空
            throw new IllegalArgumentException("baseUrl cannot be empty");
        }
        if (mUrl == null) {
            mUrl = "";
        }
        // A path that fully matches Android's web URL pattern is treated as absolute and used
        // unchanged, and the base URL is skipped.
        if (Patterns.WEB_URL.matcher(mUrl).matches()) {
            return mUrl;
        }

        if (HttpManage.getBaseUrl().endsWith("/")) {
            if (mUrl.startsWith("/")) {
                return HttpManage.getBaseUrl() + mUrl.substring(1);
            } else {
                return HttpManage.getBaseUrl() + mUrl;
            }
        } else {
            if (mUrl.startsWith("/")) {
                return HttpManage.getBaseUrl() + mUrl;
            } else {
                return HttpManage.getBaseUrl() + "/" + mUrl;
            }
        }
    }

    public CacheControl getCacheControl() {
        return mCacheControl;
    }

    public B cacheControl(CacheControl cacheControl) {
        this.mCacheControl = cacheControl;
        return (B) this;
    }


    @Override
    public B add(String key, Object value) {
        return add(key, value, true);
    }

    @Override
    public B add(String key, Object value, boolean isAdd) {
        // Unlike addHeader(key, value), there is no empty or null check: the pair is appended as
        // given, and a repeated key yields two entries.
        if (isAdd) {
            getParams().add(new KeyValuePair(key, value));
        }
        return (B) this;
    }

    @Override
    public B add(Map<String, Object> paramsMap) {
        return add(paramsMap, true);
    }

    @Override
    public B add(Map<String, Object> paramsMap, boolean isAdd) {
        // Entries are appended in the map's iteration order; a null map is ignored.
        if (isAdd && paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                getParams().add(new KeyValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return (B) this;
    }

    @Override
    public List<KeyValuePair> getParams() {
        if (paramsList == null) {
            paramsList = new ArrayList<>();
        }
        return paramsList;
    }

    @Override
    public Observable<String> asString() {
        // Routed through request with String.class, which delivers the body text without Gson
        // parsing.
        return asObject(String.class);
    }

    @Override
    public <T> Observable<List<T>> asArray(Class<T> clazz) {
        // The type built from ArrayList and clazz is handed to Gson, so the JSON body is read as a
        // list of clazz elements.
        return request(new ParameterizedTypeImpl(ArrayList.class, new Class[]{clazz}));
    }

    @Override
    public <T> Observable<T> asObject(final Class<T> clazz) {
        return request(clazz);
    }


    @Override
    public Observable<String> asDownload(String destDir) {
        // Without a listener, null is passed on to HttpSender.download.
        return asDownload(destDir, null);
    }

    @Override
    public Observable<String> asDownload(final String destDir, final OnProgressListener onProgressListener) {
        return requestDownload(onProgressListener, destDir);
    }


    private <T> Observable<T> request(final Type type) {
        // The Request is built here, when the Observable is created, not on subscribe. Later
        // changes to this builder do not affect it, and an empty base URL throws from the as* call
        // itself rather than through onError.
        final Request request = HttpManage.getRequest(getRequest());
        // Because of subscribeOn(io), logging and HttpSender.execute start on an io thread, and
        // each new subscription sends the request again.
        return Observable.create((ObservableOnSubscribe<T>) emitter -> {
            HttpLogUtil.log(request);
            HttpSender.execute(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.onError(e);
                    emitter.onComplete();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpLogUtil.log(response, null);
                    // isSuccessful accepts any 2xx status, but only 200 counts here; a 201 or 204,
                    // for example, is reported as HttpStatusCodeException.
                    boolean requestOK = response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK;
                    if (requestOK) {
                        try {
                            // The raw body text goes through HttpManage.getResult before it is
                            // handed on or parsed.
                            String body = HttpManage.getResult(response.body().string());
                            // String targets bypass Gson, so a body that is not JSON is still
                            // delivered.
                            if (type.equals(String.class)) {
                                emitter.onNext((T) body);
                            } else {
                                emitter.onNext(GsonUtil.fromJson(body, type));
                            }
                        } catch (IOException | JsonParseException e) {
                            // a body cut off mid-read, or one that is not the JSON asked for
                            emitter.onError(e);
                        }
                    } else {
                        emitter.onError(new HttpStatusCodeException(response));
                    }
                    emitter.onComplete();
                }
            });
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    private Observable<String> requestDownload(OnProgressListener onProgressListener, final String destDir) {
        // Built eagerly, as in request, so the URL and headers are fixed when asDownload is
        // called.
        final Request request = HttpManage.getRequest(getRequest());
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            HttpLogUtil.log(request);
            HttpSender.download(onProgressListener, request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.onError(e);
                    emitter.onComplete();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpLogUtil.log(response, null);
                    int code = response.code();
                    // 200, or 206 for a resumed download (a Range request)
                    boolean requestOK = response.isSuccessful() && (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL);
                    if (requestOK) {
                        // a Content-Range header means a resumed download, so append to the file
                        boolean append = response.header("Content-Range") != null;
                        try {
                            // The body stream is written to destDir; on success the emitted value
                            // is destDir itself, not the downloaded content.
                            IOUtil.write(response.body().byteStream(), destDir, append);
                            emitter.onNext(destDir);
                        } catch (IOException e) {
                            emitter.onError(e);
                        }
                    } else {
                        emitter.onError(new HttpStatusCodeException(response));
                    }
                    emitter.onComplete();
                }
            });
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * 获取request
     *
     * @return request
     */
    private Request getRequest() {
        Request request = null;
        // Chooses the BuildUtil factory by runtime subclass; a type not listed, such as a plain
        // HttpBuilder, leaves the request null, and that null is what goes to
        // HttpManage.getRequest.
        if (this instanceof GetBuilder) {
            request = BuildUtil.createGetRequest((GetBuilder) this);
        } else if (this instanceof PostFormBuilder) {
            request = BuildUtil.createPostFormRequest((PostFormBuilder) this);
        } else if (this instanceof PostJsonBuilder) {
            request = BuildUtil.createPostJSONRequest((PostJsonBuilder) this);
        } else if (this instanceof PutFormBuilder) {
            request = BuildUtil.createPutFormRequest((PutFormBuilder) this);
        } else if (this instanceof PutJsonBuilder) {
            request = BuildUtil.createPutJSONRequest((PutJsonBuilder) this);
        } else if (this instanceof DeleteFormBuilder) {
            request = BuildUtil.createDeleteFormRequest((DeleteFormBuilder) this);
        } else if (this instanceof DeleteJsonBuilder) {
            request = BuildUtil.createDeleteJSONRequest((DeleteJsonBuilder) this);
        } else if (this instanceof PatchFormBuilder) {
            request = BuildUtil.createPatchFormRequest((PatchFormBuilder) this);
        } else if (this instanceof PatchJsonBuilder) {
            request = BuildUtil.createPatchJSONRequest((PatchJsonBuilder) this);
        }
        return request;
    }

}
