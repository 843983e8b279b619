package cn.eltarex.http.builder;

import cn.eltarex.http.other.BuildBodyUtil;

import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b>
 * delete方法表单参数构建
 */
public class DeleteFormBuilder extends HttpBuilder<DeleteFormBuilder> {

    public DeleteFormBuilder(String url) {
        super(url);
    }

    /**
     * 构建requestBody
     *
     * @return requestBody
     */
    public RequestBody getRequestBody() {
        // Every added key/value pair goes into the form body in the order it was added, and keys
        // that appear more than once are kept.
        return BuildBodyUtil.buildFormRequestBody(getParams());
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static DeleteFormBuilder with(String url) {
        // A static entry point for chained calls, so a relative url is resolved against the base
        // url only at request time.
        return new DeleteFormBuilder(url);
    }

}
