/*
 * Hooks ad-attribution tracking into the SDK's IAction callbacks. The constructor reads app key,
 * channel and domain from SDKParams, uses a built-in domain when none is set, and starts
 * activation at once. Activation fills trackDeviceId and trackToken asynchronously. login then
 * reports a register event and a login event, and purchase reports a pay event, each passing the
 * fields' current values. The two IDs are package-visible so the event classes can reread them
 * when they retry.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.torlavio.sdk.IAction;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.log.Log;

import org.json.JSONObject;

public class AscribeTrack implements IAction {
    private final String TAG = "MARSDK-AscribeTrack";
    private String appKey;
    private String channelId;
    private String domain;
    String trackDeviceId;
    String trackToken;
    private Activity activity;

    /**
     * Starts true, so the constructor always runs activation; the activation response later
     * overwrites it, with false when the key is absent.
     */
    private boolean isWhiteDevice = true;

    public AscribeTrack(Activity activity) {
        SDKParams sdkParams = MARSDK.getInstance().getSDKParams();
        // With no params the constructor returns before activation, leaving activity, domain and
        // both track IDs null.
        if (sdkParams == null) {
            Log.d(TAG, "init fail,params is null");
            return;
        }
        // A key missing from the params becomes an empty string rather than null.
        appKey = sdkParams.contains("MAR_AscribeTrack_APPKEY") ? sdkParams.getString("MAR_AscribeTrack_APPKEY") : "";
        channelId = sdkParams.contains("MAR_AscribeTrack_CHANNELID") ? sdkParams.getString("MAR_AscribeTrack_CHANNELID") : "";
        domain = sdkParams.contains("MAR_AscribeTrack_DOMAIN") ? sdkParams.getString("MAR_AscribeTrack_DOMAIN") : "";

        if (TextUtils.isEmpty(domain)) {
            domain = "https://cloud.ascmob.cn";
        }

        if (isWhiteDevice) {
            activate(activity);
        }
    }

    private void activate(Activity activity) {
        // activity is stored here so login and purchase can hand it to the event classes; it is
        // set only when activation runs.
        this.activity = activity;
        Activate activate = new Activate(channelId, appKey, domain);
        activate.activate(activity, (suc, result) -> {
            if (suc) {
                try {
                    // optString yields an empty string for a missing ID, which the register and
                    // login events treat as not ready and retry.
                    JSONObject jsonObject = new JSONObject(result);
                    trackDeviceId = jsonObject.optString("trackDeviceId");
                    trackToken = jsonObject.optString("trackToken");
                    isWhiteDevice = jsonObject.optBoolean("isWhiteDevice", false);
                    Log.d(TAG, "init suc,activate! tack token:" + trackToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void register(SDKParams params) {

    }

    @Override
    public void login(SDKParams params) {
        Log.d(TAG, "register event");
        // Both events are sent back to back on each login; if activation has not returned yet,
        // trackDeviceId is still empty and each event schedules its own retries.
        RegisterEvent registerEvent = new RegisterEvent(activity, this);
        registerEvent.report(domain, channelId, trackDeviceId, trackToken);
        Log.d(TAG, "login event");
        LoginEvent loginEvent = new LoginEvent(activity, this);
        loginEvent.report(domain, channelId, trackDeviceId, trackToken);
    }

    @Override
    public void buy(SDKParams params) {

    }

    @Override
    public void purchase(SDKParams params) {
        Log.d(TAG, "pay event");
        if (params == null) {
            Log.d(TAG, "pay event fail");
            return;
        }
        String price = params.getString("price");
        String cpOrderID = params.getString("orderID");
        String productName = params.getString("productName");

        // All three values must be non-empty or nothing is sent; pay events have no retry, so a
        // purchase made before activation finishes is sent with whatever trackDeviceId holds then.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(cpOrderID) || TextUtils.isEmpty(productName)) {
            Log.d(TAG, "pay event fail,params is null");
            return;
        }
        PayEvent payEvent = new PayEvent(activity);
        payEvent.report(domain, channelId, price, cpOrderID, productName, trackDeviceId, trackToken);
    }

    @Override
    public void createRole(SDKParams params) {

    }

    @Override
    public void enterGame(SDKParams params) {

    }

    @Override
    public void levelUp(SDKParams params) {

    }

    @Override
    public void task(SDKParams params) {

    }

    @Override
    public void customEvent(String eventID, SDKParams params) {

    }

    @Override
    public void reportEvent(String addType, JSONObject values) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports support for every method, including the hooks that do nothing.
        return true;
    }
}
