package cn.eltarex.http.builder;

import cn.eltarex.http.other.BuildBodyUtil;

import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b>
 * patch表单请求参数
 */
public class PatchFormBuilder extends HttpBuilder<PatchFormBuilder> {

    public PatchFormBuilder(String url) {
        super(url);
    }

    /**
     * 构建requestBody
     *
     * @return requestBody
     */
    public RequestBody getRequestBody() {
        // The form body holds all added params in order, and duplicate keys are kept.
        return BuildBodyUtil.buildFormRequestBody(getParams());
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static PatchFormBuilder with(String url) {
        // A static entry point, and the url is resolved against the base url when the request is
        // built.
        return new PatchFormBuilder(url);
    }

}
