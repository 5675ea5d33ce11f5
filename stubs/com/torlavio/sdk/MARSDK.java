package com.torlavio.sdk;

/**
 * Stand-in for the host SDK core that loads this plug-in (not part of this project). It keeps what
 * the host loaded (params, app id) and the user id of its own sign-in.
 */
public class MARSDK {
    private static final MARSDK instance = new MARSDK();
    private SDKParams sdkParams;
    private int appID;
    private String severUserID;

    public static MARSDK getInstance() {
        return instance;
    }

    public void init(int appID, SDKParams sdkParams) {
        this.appID = appID;
        this.sdkParams = sdkParams;
    }

    public void setSeverUserID(String severUserID) {
        this.severUserID = severUserID;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getAppID() {
        return appID;
    }

    public String getSeverUserID() {
        return severUserID;
    }
}
