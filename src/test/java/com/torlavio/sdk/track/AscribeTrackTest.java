package com.torlavio.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import trackserver.TrackServer;

@RunWith(RobolectricTestRunner.class)
public class AscribeTrackTest {
    private TrackServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new TrackServer(0, "key-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().init(7, new SDKParams()
                .put("MAR_AscribeTrack_APPKEY", "key-1")
                .put("MAR_AscribeTrack_CHANNELID", "ch-1")
                .put("MAR_AscribeTrack_DOMAIN", domain()));
        MARSDK.getInstance().setSeverUserID(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String domain() {
        return "http://127.0.0.1:" + server.port();
    }

    private AscribeTrack activated() throws InterruptedException {
        AscribeTrack track = new AscribeTrack(activity);
        MainLooper.idleUntil(() -> MainLooper.logged("MARSDK-Activate", "track init result:"));
        return track;
    }

    private Map<String, String> event(String name) {
        return server.accepted.stream().filter(fields -> name.equals(fields.get("event"))).findFirst().orElse(null);
    }

    @Test
    public void activationSendsDeviceWithSignAndKeepsToken() throws Exception {
        activated();
        Map<String, String> activate = event("activate");
        assertEquals("ch-1", activate.get("channelId"));
        assertEquals("7", activate.get("gameAppId"));
        assertEquals("1", activate.get("osType"));
        assertEquals(Build.MODEL, activate.get("phoneModel"));
        assertFalse(activate.get("oaid").isEmpty());
        assertTrue(MainLooper.logged("MARSDK-AscribeTrack", "init suc,activate!"));
    }

    @Test
    public void refusedActivationReportsFalseWithReason() throws Exception {
        String[] result = new String[2];
        new Activate("ch-1", "other-key", domain()).activate(activity, (suc, reason) -> {
            result[0] = String.valueOf(suc);
            result[1] = reason;
        });
        MainLooper.idleUntil(() -> result[0] != null);
        assertEquals("false", result[0]);
        assertEquals("other error", result[1]);
        assertTrue(server.accepted.isEmpty());
    }

    @Test
    public void loginSendsRegisterAndLoginEventsWithToken() throws Exception {
        AscribeTrack track = activated();
        MARSDK.getInstance().setSeverUserID("user-1");
        track.login(null);
        MainLooper.idleUntil(() -> server.accepted.size() == 3);
        for (String name : new String[]{"registerEvent", "loginEvent"}) {
            Map<String, String> fields = event(name);
            assertEquals("user-1", fields.get("accountId"));
            assertEquals("ch-1", fields.get("channelId"));
            assertNotNull(fields.get("trackDeviceId"));
        }
    }

    @Test
    public void loginRetriesUntilUserIdIsSetThenStopsAfterTwo() throws Exception {
        AscribeTrack track = activated();
        track.login(null);
        MARSDK.getInstance().setSeverUserID("user-2");
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        MainLooper.idleUntil(() -> server.accepted.size() == 3);
        assertEquals("user-2", event("loginEvent").get("accountId"));

        MARSDK.getInstance().setSeverUserID(null);
        track.login(null);
        shadowOf(Looper.getMainLooper()).idleFor(5000, TimeUnit.MILLISECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(3, server.accepted.size());
    }

    @Test
    public void loginBeforeActivationIsSentOnRetryWithTheActivatedDevice() throws Exception {
        MARSDK.getInstance().setSeverUserID("user-3");
        AscribeTrack track = new AscribeTrack(activity);
        track.login(null);
        MainLooper.idleUntil(() -> MainLooper.logged("MARSDK-AscribeTrack", "init suc,activate!"));
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        MainLooper.idleUntil(() -> server.accepted.size() == 3);
        assertEquals("user-3", event("registerEvent").get("accountId"));
        assertEquals("user-3", event("loginEvent").get("accountId"));
    }

    @Test
    public void purchaseSendsPayEventInCnyOnlyWithAllFields() throws Exception {
        AscribeTrack track = activated();
        track.purchase(null);
        track.purchase(new SDKParams().put("price", "6").put("orderID", "o-1").put("productName", ""));
        track.purchase(new SDKParams().put("price", "6").put("orderID", "o-2").put("productName", "gems"));
        MainLooper.idleUntil(() -> server.accepted.size() == 2);
        Map<String, String> pay = event("payEvent");
        assertEquals("CNY", pay.get("currencyType"));
        assertEquals("6", pay.get("paymentAmount"));
        assertEquals("o-2", pay.get("paymentOrderId"));
        assertEquals("gems", pay.get("productName"));
        assertEquals("ch-1", pay.get("channelId"));
        Thread.sleep(300);
        assertEquals(2, server.accepted.size());
    }
}
