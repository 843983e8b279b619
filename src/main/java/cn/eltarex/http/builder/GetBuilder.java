package cn.eltarex.http.builder;

/**
 * A GET request carries no body, and getRequest() sends this type to BuildUtil.createGetRequest.
 */
public class GetBuilder extends HttpBuilder<GetBuilder> {


    public GetBuilder(String url) {
        super(url);
    }

    /**
     * with
     * 初始化url
     *
     * @param url url地址
     * @return 当前对象
     */
    public static GetBuilder with(String url) {
        return new GetBuilder(url);
    }

}
