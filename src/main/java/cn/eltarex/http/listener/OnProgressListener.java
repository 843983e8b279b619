package cn.eltarex.http.listener;

/**
 * writtenLength is out of contentLength, and progress is the derived percentage given as an int.
 */
public interface OnProgressListener {

    /**
     * 进度
     *
     * @param progress      进度
     * @param writtenLength 当前完成长度
     * @param contentLength 最大长度
     */
    void onProgress(int progress, long writtenLength, long contentLength);

}
