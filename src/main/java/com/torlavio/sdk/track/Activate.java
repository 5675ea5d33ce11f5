/*
 * Registers the device with the tracking server. activate first asks MdidSdkHelper for the OAID.
 * Only when its callback reports support does track gather device identifiers, sign a small JSON
 * of channel, OS type and app key, and POST the form to the domain's activate path. The result
 * reaches the caller only through ActivateListener.onActivateResult, from either the OAID callback
 * or the HTTP listener, so callers must treat activation as asynchronous. channelId, appKey and
 * domain are fixed at construction and shared by both steps.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.track.http.HttpListener;
import com.torlavio.sdk.track.http.MARHttp;
import com.torlavio.sdk.utils.Des3Util;
import com.torlavio.sdk.utils.PassWordCreate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Activate {
    private final String TAG = "MARSDK-Activate";
    private final String channelId;
    private final String appKey;
    private final String domain;

    public Activate(String channelId, String appKey, String domain) {
        this.channelId = channelId;
        this.appKey = appKey;
        this.domain = domain;
    }

    /**
     * A null activity or listener stops here with only a log, so no listener hears anything;
     * otherwise the work continues in getOAId and the result arrives later.
     */
    public void activate(Activity activity, ActivateListener listener) {
        if (activity == null || listener == null) {
            Log.d(TAG, "activate fail, activity or listener is null");
            return;
        }
        getOAId(activity, listener);
    }

    private void getOAId(final Activity activity, final ActivateListener listener) {
        // InitSdk answers through OnSupport, and track is started from inside that callback, so no
        // request is sent until the OAID lookup has reported.
        MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                if (isSupport) {
                    track(activity, idSupplier.getOAID(), listener);
                    Log.d(TAG, "init suc device oa id:" + idSupplier.getOAID());
                } else {
                    // Without support no request is made, and the listener gets false with "get
                    // oaid fail".
                    listener.onActivateResult(false, "get oaid fail");
                    Log.d(TAG, "activate fail");
                }
            }
        });

    }

    private void track(Activity context, String oaid, ActivateListener listener) {
        try {
            String imei = DeviceInfo.getImei(context);
            Map<String, String> map = new HashMap<String, String>();
            map.put("androidid", DeviceInfo.getAndroidId(context));
            map.put("channelId", channelId);
            map.put("gameAppId", MARSDK.getInstance().getAppID() + "");
            map.put("mac", DeviceInfo.getMacAddress(context));
            map.put("oaid", oaid);
            map.put("osType", "1");
            map.put("phoneModel", DeviceInfo.getDeviceModel());
            // IMEI is optional: the key is left out when it is null or empty, while the other
            // identifiers are put as returned, even if empty.
            if (imei != null && !TextUtils.isEmpty(imei)) {
                map.put("imei", imei);
            }
            // The signed payload holds only channelId, osType as the number 1, and appKey; appKey
            // is not a form field, so it reaches the server only inside sign.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelId", channelId);
            jsonObject.put("osType", 1);
            jsonObject.put("appKey", appKey);
            map.put("sign", getSign(jsonObject.toString()));
            // The token argument is null here; the trackToken that the later events send is read
            // by AscribeTrack from this response's data.
            MARHttp.postRequest(domain + "/track/mobile/activate", null, map, new HttpListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "http thread2:" + Thread.currentThread().getName());
                    Log.d(TAG, "track init result:" + result);
                    // An empty body returns without calling the listener, so the caller gets no
                    // result in that case.
                    if (TextUtils.isEmpty(result)) {
                        Log.d(TAG, "init fail,result is null");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 200 counts as success, and then the listener receives the
                        // raw data string, which AscribeTrack parses as JSON; any other status
                        // gives false with "other error", and bad JSON or a missing field lands in
                        // the catch.
                        if (jsonObject.getInt("status") == 200) {
                            listener.onActivateResult(true, jsonObject.getString("data"));
                        } else {
                            listener.onActivateResult(false, "other error");
                            Log.d(TAG, "init fail");
                        }
                    } catch (Exception e) {
                        listener.onActivateResult(false, "activate exception");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "track init fail");
                    listener.onActivateResult(false, "request fail");
                }
            });
        } catch (Exception e) {
            // A failure while building the request is only printed, and the listener is not told.
            e.printStackTrace();
        }
    }

    // Sign is a random 24-char key followed by the 3DES-encrypted payload
    private String getSign(String data) {
        // A fresh key is made on every call, so two signs of the same payload differ.
        String password = new PassWordCreate().createPassWord(24);
        String sign = Des3Util.encrypt(data, password);
        return password + sign;
    }
}
