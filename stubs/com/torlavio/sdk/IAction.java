package com.torlavio.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the host SDK's plug-in interface (the SDK core is not part of this project):
 * the calls the host makes on a plug-in after its own events.
 */
public interface IAction {
    void register(SDKParams params);

    void login(SDKParams params);

    void buy(SDKParams params);

    void purchase(SDKParams params);

    void createRole(SDKParams params);

    void enterGame(SDKParams params);

    void levelUp(SDKParams params);

    void task(SDKParams params);

    void customEvent(String eventID, SDKParams params);

    void reportEvent(String addType, JSONObject values);

    boolean isSupportMethod(String methodName);
}
