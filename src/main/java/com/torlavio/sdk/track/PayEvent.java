/*
 * Sends a single pay event in CNY carrying the order ID, amount, product name and trackDeviceId,
 * with trackToken passed to MARHttp. Unlike the login and register events, it checks no values and
 * never retries, and the server reply is only logged.
 */
package com.torlavio.sdk.track;

import android.app.Activity;

import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.track.http.HttpListener;
import com.torlavio.sdk.track.http.MARHttp;

import java.util.HashMap;
import java.util.Map;

public class PayEvent {
    private final String TAG = "MARSDK-PayEvent";

    /**
     * The activity is accepted but not kept.
     */
    public PayEvent(Activity activity) {
    }

    public void report(String domain, String channelID, String price, String cpOrderID, String productName, String trackDeviceId, String trackToken) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("channelId", channelID);
            // The currency is fixed, and price is sent exactly as the caller's string, with no
            // conversion.
            map.put("currencyType", "CNY");
            map.put("paymentAmount", price);
            map.put("paymentOrderId", cpOrderID);
            map.put("productName", productName);
            map.put("trackDeviceId", trackDeviceId);

            MARHttp.postRequest(domain + "/track/mobile/customevent/payEvent", trackToken, map, new HttpListener() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "pay event result:" + result);
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "pay event fail");

                }
            });
        } catch (Exception e) {
            // A failure while building the request is only printed.
            e.printStackTrace();
        }
    }
}
