/*
 * Performs one HTTP POST with the stored URL, header and parameters by calling
 * HttpConnect.postRequest on whichever thread runs execute, then hands the response to the
 * listener on the main thread. All setters must be called before execute, which HttpTask's
 * constructor ensures.
 */
package com.torlavio.sdk.track.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class HttpPostRequest implements HttpRequest {
    private String url;
    private String header;
    private Map<String, String> params;
    private HttpListener listener;

    @Override
    public void url(String url) {
        this.url = url;
    }

    @Override
    public void header(String header) {
        this.header = header;
    }

    @Override
    public void params(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void setListener(HttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        String result = HttpConnect.postRequest(url, header, params);
        new Handler(Looper.getMainLooper()).post(() -> {
            // A null or empty body counts as failure.
            if (TextUtils.isEmpty(result)) {
                listener.onFail();
            } else {
                listener.onSuccess(result);
            }
        });
    }
}
