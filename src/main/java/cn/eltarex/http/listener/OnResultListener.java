package cn.eltarex.http.listener;

/**
 * <p>
 * <b>Description:</b> 结果拦截
 */
@FunctionalInterface
public interface OnResultListener {
    /**
     * 对返回body进行拦截 对返回数据进行统一拦截
     *
     * @param s responseBody
     * @return responseBody
     */
    String onIntercept(String s);

}
