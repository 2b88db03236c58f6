package app.callback;

/**
 * 网络请求回调，在主线程调用
 */
public interface ResponseCallback {
    /**
     * @param requestCode 请求码，原样带回
     * @param resultJson  返回内容，失败时为 null
     * @param e           失败原因，成功时为 null
     */
    void onResponse(int requestCode, String resultJson, Exception e);
}
