/*
 * Receives one request outcome, delivered on the main thread here.
 */
package com.torlavio.sdk.track.http;

public interface HttpListener {
    void onSuccess(String message);

    void onFail();
}
