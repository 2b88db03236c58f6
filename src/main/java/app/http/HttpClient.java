/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands every outcome back on
 * the main thread. getInstance returns the lazily created singleton. init must run before the
 * first request, because client stays null until then. request builds the form body and enqueues
 * the call, and both OkHttp callbacks end in deliver, which posts the callback to a main-looper
 * Handler so callers may touch views.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import app.callback.ResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 请求：表单 POST，结果回到主线程
 */
public class HttpClient {
    private static HttpClient instance;

    private OkHttpClient client;
    /**
     * Bound to the main looper, so deliver runs callbacks on the UI thread whichever OkHttp thread
     * finished the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void init() {
        client = new OkHttpClient.Builder().build();
    }

    /**
     * 以表单方式 POST 参数
     * @param params 参数，值为 null 的不传
     * @param url 地址
     * @param requestCode 请求码
     * @param callback 回调（主线程）
     */
    public void request(Map<String, Object> params, String url, final int requestCode, final ResponseCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null value are skipped, and other values are sent through
                // String.valueOf, so an Integer 3 is sent as "3".
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, requestCode, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply is reported as an IOException carrying the status code, for
                    // example "HTTP 500", with a null result.
                    if (response.isSuccessful()) {
                        deliver(callback, requestCode, response.body().string(), null);
                    } else {
                        deliver(callback, requestCode, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    // Reading the body can fail partway through, and that failure is reported the
                    // same way as a network failure.
                    deliver(callback, requestCode, null, e);
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
            }
        });
    }

    private void deliver(final ResponseCallback callback, final int requestCode, final String result, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(requestCode, result, e);
            }
        });
    }
}
