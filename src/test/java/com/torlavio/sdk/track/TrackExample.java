package com.torlavio.sdk.track;

import android.app.Activity;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, against a running server stand-in (see README): load the params, activate,
 * sign in, then log in and buy. Not a test: the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MARSDK.getInstance().init(1001, new SDKParams()
                .put("MAR_AscribeTrack_APPKEY", "demo-key")
                .put("MAR_AscribeTrack_CHANNELID", "demo-channel")
                .put("MAR_AscribeTrack_DOMAIN", System.getProperty("track.domain", "")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AscribeTrack track = new AscribeTrack(activity);
        MainLooper.idleUntil(() -> MainLooper.logged("MARSDK-Activate", "track init"));

        MARSDK.getInstance().setSeverUserID("user-42");
        track.login(null);
        track.purchase(new SDKParams().put("price", "6").put("orderID", "order-1").put("productName", "60 gems"));
        MainLooper.idleUntil(() -> MainLooper.logged("MARSDK-RegisterEvent", "register event")
                && MainLooper.logged("MARSDK-LoginEvent", "login event")
                && MainLooper.logged("MARSDK-PayEvent", "pay event"));
    }
}
