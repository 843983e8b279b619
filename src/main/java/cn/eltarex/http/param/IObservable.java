/*
 * Ways to run a built request as an RxJava Observable: the body as text, as one object or a list
 * of a class, or saved to a destination with optional progress.
 */
package cn.eltarex.http.param;

import cn.eltarex.http.listener.OnProgressListener;

import io.reactivex.Observable;

import java.util.List;

/**
 * <p>
 * <b>Description: 请求接口</b>
 */
public interface IObservable {

    /**
     * 以字符串的形式返回
     *
     * @return Observable<String>
     */
    Observable<String> asString();

    <T> Observable<List<T>> asArray(Class<T> cls);

    <T> Observable<T> asObject(Class<T> cls);

    Observable<String> asDownload(String destDir);

    Observable<String> asDownload(String destDir, OnProgressListener onProgressListener);

}
