package cn.eltarex.http.builder;

import cn.eltarex.http.other.BuildBodyUtil;

import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b>
 * put方法表单参数
 */
public class PutFormBuilder extends HttpBuilder<PutFormBuilder> {

    public PutFormBuilder(String url) {
        super(url);
    }

    /**
     * 构建requestBody
     *
     * @return requestBody
     */
    public RequestBody getRequestBody() {
        // The PUT form body is built from every added param in the order they were added.
        return BuildBodyUtil.buildFormRequestBody(getParams());
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static PutFormBuilder with(String url) {
        // A static entry point, and a relative url is joined to the base url only at request time.
        return new PutFormBuilder(url);
    }

}
