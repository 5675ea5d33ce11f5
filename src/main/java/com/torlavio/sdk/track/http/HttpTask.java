/*
 * Wraps a request as a Runnable: the constructor applies all four settings at once, and run
 * executes the request on whichever thread the task is handed to.
 */
package com.torlavio.sdk.track.http;

import java.util.Map;

public class HttpTask implements Runnable {
    private final HttpRequest httpRequest;

    public HttpTask(String url, String header, Map<String, String> params, HttpRequest httpRequest, HttpListener listener) {
        this.httpRequest = httpRequest;
        this.httpRequest.url(url);
        this.httpRequest.header(header);
        this.httpRequest.params(params);
        this.httpRequest.setListener(listener);
    }

    @Override
    public void run() {
        this.httpRequest.execute();
    }
}
