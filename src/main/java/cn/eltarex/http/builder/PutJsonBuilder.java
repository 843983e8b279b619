package cn.eltarex.http.builder;

import cn.eltarex.http.other.BuildBodyUtil;

import okhttp3.RequestBody;

/**
 * <p>
 * <b>Description:</b>
 * put方法json参数
 */
public class PutJsonBuilder extends HttpBuilder<PutJsonBuilder> {

    public PutJsonBuilder(String url) {
        super(url);
    }

    /**
     * 构建requestBody
     *
     * @return requestBody
     */
    public RequestBody getRequestBody() {
        // The params as one JSON object on a PUT. For a repeated key, only its last value is sent.
        return BuildBodyUtil.buildJsonRequestBody(getParams());
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static PutJsonBuilder with(String url) {
        // Used relative to the base url, or as an absolute url.
        return new PutJsonBuilder(url);
    }

}
