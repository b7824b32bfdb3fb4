/*
 * Sends one POST built by chaining post, bytes and headers, and requestAsync runs it on a new
 * thread. The UTF-8 body or an error code is reported to an IPlainTextResult on that same worker
 * thread, not the caller's. The worker reads the builder fields, so they must be set before
 * requestAsync is called.
 */
package com.ixrorix.sdk.libx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求扩展类。请求在新线程中执行，结果也在该线程回调。
 */
public class HttpX {
    private final String url;
    private byte[] bytes;
    private Map<String, String> headers;

    private HttpX(String url) {
        this.url = url;
    }

    public static HttpX post(String url) {
        return new HttpX(url);
    }

    public HttpX bytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public HttpX headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public void requestAsync(final IPlainTextResult result) {
        // A new thread per request and nothing waits for it, so requestAsync returns at once, and
        // result handlers must not touch Android views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(result);
            }
        }).start();
    }

    /**
     * A 2xx body goes to onResult. Any other status, or an I/O failure as -1, goes to onError.
     */
    private void request(IPlainTextResult result) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each give up after 15 seconds, and the thrown timeout ends in
            // onError with code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream os = connection.getOutputStream();
            // With no bytes set, an empty body is still written, so the request is always a POST
            // with output.
            os.write(bytes != null ? bytes : new byte[0]);
            os.close();
            int status = connection.getResponseCode();
            // For example, a 404 goes to onError(404, message), and no response body is read.
            if (status < 200 || status >= 300) {
                result.onError(status, connection.getResponseMessage());
                return;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            connection.disconnect();
            result.onResult(bos.toString("UTF-8"));
        } catch (Exception e) {
            // Bad URLs, connection failures and timeouts all arrive here as code -1 with the
            // exception text.
            result.onError(-1, e.toString());
        }
    }

    public interface IPlainTextResult {
        void onResult(String result);

        void onError(int code, String message);
    }
}
