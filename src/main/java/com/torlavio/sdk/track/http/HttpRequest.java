/*
 * Configurable request: set url, header, params and listener, then call execute.
 */
package com.torlavio.sdk.track.http;

import java.util.Map;

public interface HttpRequest {
    void url(String url);

    void header(String header);

    void params(Map<String, String> params);

    void setListener(HttpListener listener);

    void execute();
}
