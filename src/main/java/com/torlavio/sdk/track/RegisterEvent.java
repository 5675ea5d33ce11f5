/*
 * Reports account registration to the tracking server, in the same way LoginEvent reports logins.
 * It sends only when the account ID, channel and track device ID are all non-empty. Otherwise it
 * waits 2.5 seconds and tries again with the device ID and token reread from its AscribeTrack, up
 * to two retries. The reply is only logged.
 */
package com.torlavio.sdk.track;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.track.http.HttpListener;
import com.torlavio.sdk.track.http.MARHttp;

import java.util.HashMap;
import java.util.Map;

public class RegisterEvent {
    private final String TAG = "MARSDK-RegisterEvent";
    /**
     * Retries already run by this instance; AscribeTrack builds a new RegisterEvent on each login,
     * so the count restarts every time.
     */
    private int retryCount;
    private final AscribeTrack track;

    public RegisterEvent(Activity activity, AscribeTrack track) {
        this.track = track;
    }

    public void report(String domain, String channelID, String trackDeviceId, String trackToken) {
        String accountId = MARSDK.getInstance().getSeverUserID();
        // An empty check here covers both null and "", so an ID still unset before activation and
        // one that optString returned as empty are both retried.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(channelID) || TextUtils.isEmpty(trackDeviceId)) {
            Log.d(TAG, "register event fail,params is null");
            delayRetry(domain, channelID);
            return;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("accountId", accountId);
            map.put("channelId", channelID);
            map.put("trackDeviceId", trackDeviceId);
            // The request goes to the registerEvent path with trackToken as the second argument; a
            // null token is passed on as is.
            MARHttp.postRequest(domain + "/track/mobile/customevent/registerEvent", trackToken, map, new HttpListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "register event result:" + result);
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "register event fail");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delayRetry(String domain, String channelID) {
        if (retryCount >= 2) {
            Log.d(TAG, "register event fail final");
            return;
        }
        // postDelayed with no Looper argument uses the current thread's Looper, so the first
        // report call needs a Looper thread; after two retries a failing check only logs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                retryCount++;
                // Activation may have finished since the first try, so take the tracker's values now.
                report(domain, channelID, track.trackDeviceId, track.trackToken);
            }
        }, 2500);
    }
}
