/*
 * Static entry points build a POST or GET request, wrap it in an HttpTask and add it to the shared
 * HttpThread queue, so the network call runs off the caller's thread and the listener gets the
 * result on the main thread.
 */
package com.torlavio.sdk.track.http;

import java.util.Map;

public class MARHttp {
    public static void postRequest(String url, String header, Map<String, String> params, HttpListener listener) {
        HttpRequest httpRequest = new HttpPostRequest();
        Runnable httpTask = new HttpTask(url, header, params, httpRequest, listener);
        HttpThread.getInstance().addTask(httpTask);
    }

    public static void getRequest(String url, String header, Map<String, String> params, HttpListener listener) {
        HttpRequest httpRequest = new HttpGetRequest();
        Runnable httpTask = new HttpTask(url, header, params, httpRequest, listener);
        HttpThread.getInstance().addTask(httpTask);
    }
}
