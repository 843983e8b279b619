/*
 * Collects form params and upload files for a POST request and turns them into one request body.
 * Each addFile overload ends up adding UpFile entries to fileList, in call order. getRequestBody
 * reads that list together with the params held by HttpBuilder. It picks a url-encoded form when
 * the list is empty and multipart otherwise, and wraps the result for upload progress when a
 * callback was set.
 */
package cn.eltarex.http.builder;

import cn.eltarex.http.entity.UpFile;
import cn.eltarex.http.listener.OnProgressListener;
import cn.eltarex.http.other.BuildBodyUtil;
import cn.eltarex.http.other.ProgressRequestBody;
import cn.eltarex.http.param.IFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b>
 * post方法表单参数, 可上传文件
 */
public class PostFormBuilder extends HttpBuilder<PostFormBuilder> implements IFile<PostFormBuilder> {
    /**
     * Upload parts in the order they were added; one field name may appear several times, each
     * time as a separate part.
     */
    private final List<UpFile> fileList = new ArrayList<>();
    private OnProgressListener mProgressCallback;

    public PostFormBuilder(String url) {
        super(url);
    }

    @Override
    public PostFormBuilder addFile(String name, File file) {
        // The file name sent is the file's own name, such as a.txt.
        return addFile(name, file.getName(), file);
    }

    @Override
    public PostFormBuilder addFile(String name, String fileName, File file) {
        fileList.add(new UpFile(name, fileName, file));
        return this;
    }

    @Override
    public PostFormBuilder addFile(String name, String fileName, String filePath) {
        return addFile(name, fileName, new File(filePath));
    }

    @Override
    public PostFormBuilder addFile(String key, String filePath) {
        return addFile(key, new File(filePath));
    }

    @Override
    public PostFormBuilder addFile(String key, List<File> files) {
        for (File file : files) {
            addFile(key, file);
        }
        return this;
    }

    @Override
    public PostFormBuilder addFile(List<UpFile> upFileList) {
        fileList.addAll(upFileList);
        return this;
    }

    @Override
    public PostFormBuilder add(String key, File value) {
        return addFile(key, value);
    }

    @Override
    public PostFormBuilder removeFile(String name) {
        // Drops every file under that field name; once none remain, getRequestBody falls back to a
        // plain url-encoded form.
        fileList.removeIf(upFile -> upFile.getName().equals(name));
        return this;
    }

    @Override
    public PostFormBuilder setProgressCallback(OnProgressListener callback) {
        this.mProgressCallback = callback;
        return this;
    }

    /**
     * 构建requestBody: multipart when files were added, else the url-encoded form
     *
     * @return requestBody
     */
    public RequestBody getRequestBody() {
        // Files decide the body type: with the param user=ann and no files the body is user=ann,
        // and with one file it becomes multipart/form-data.
        RequestBody body = fileList.isEmpty() ? BuildBodyUtil.buildFormRequestBody(getParams())
                : BuildBodyUtil.buildMultipartRequestBody(getParams(), fileList);
        return mProgressCallback == null ? body : new ProgressRequestBody(body, mProgressCallback);
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static PostFormBuilder with(String url) {
        return new PostFormBuilder(url);
    }

}
