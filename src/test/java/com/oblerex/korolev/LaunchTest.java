package com.oblerex.korolev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.attribution.LoaderMessageReceiver;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.oblerex.korolev.activities.LoaderActivity;
import com.oblerex.korolev.activities.MenuActivity;
import com.oblerex.korolev.activities.WebActivity;
import com.oblerex.korolev.activities.game.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import host.AppHost;
import server.AppServer;

/** The launch path, from LoaderActivity as Android starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    private AppServer server;
    private ActivityController<LoaderActivity> loader;

    private Class<?> launch(int requestCodeStatus) throws Exception {
        server = new AppServer(requestCodeStatus);
        System.setProperty("api.url", server.url());
        loader = Robolectric.buildActivity(LoaderActivity.class).setup();
        Intent next = AppHost.nextStartedActivity(100);
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private Map<String, String> signIn() {
        return server.requests.stream().filter(r -> r.name.equals("signIn")).findFirst().get().params;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("appsflyer.conversion");
    }

    @Test
    public void noNetworkOpensMenuWithoutRequests() throws Exception {
        AppHost.setOffline();
        assertEquals(MenuActivity.class, launch(200));
        assertTrue(server.requests.isEmpty());
        assertTrue(loader.get().isFinishing());
    }

    @Test
    public void requestCode400OpensGame() throws Exception {
        assertEquals(GameActivity.class, launch(400));
    }

    @Test
    public void savedUidAndUrlOpenOffer() throws Exception {
        prefs.edit().putString("uid", "u1").putString("url", "http://offer.test/").commit();
        assertEquals(WebActivity.class, launch(200));
    }

    @Test
    public void savedUidWithoutUrlOpensGameOnceThoughResumedAgain() throws Exception {
        prefs.edit().putString("uid", "u1").putString("url", "null").commit();
        assertEquals(GameActivity.class, launch(200));
        assertEquals(1, server.requests.size());
        loader.pause().stop().restart().start().resume();
        assertNull(AppHost.nextStartedActivity(10));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void freshLaunchWithoutConversionSignsInWithZerosAndOpensGame() throws Exception {
        assertEquals(GameActivity.class, launch(200));
        assertNotNull(prefs.getString("uid", null));
        assertEquals("null", prefs.getString("url", null));
        assertEquals("0", signIn().get("dplink"));
        assertEquals("0", signIn().get("addSubId1"));
    }

    @Test
    public void freshLaunchWithCampaignSignsInWithConversionAndOpensOffer() throws Exception {
        System.setProperty("appsflyer.conversion", "campaign=summer@42&af_adset_id=7");
        assertEquals(WebActivity.class, launch(200));
        assertNotNull(prefs.getString("uid", null));
        assertTrue(prefs.getString("url", "").startsWith(server.url() + "offer/"));
        assertEquals(1, prefs.getInt("offer_act_cnt", 0));
        Map<String, String> signIn = signIn();
        assertEquals("summer@42", signIn.get("dplink"));
        assertEquals("summer", signIn.get("geo"));
        assertEquals("7", signIn.get("addSubId1"));
        assertEquals("0", signIn.get("addSubId2"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), signIn.get("dvcId"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), signIn.get("appsId"));
        assertEquals(app.getString(R.string.msg_token_fmt, FirebaseMessaging.store.getToken()), signIn.get("fcm"));
    }

    @Test
    public void pushMessageIsLoggedUnderProvider() throws Exception {
        AppHost.setOffline();
        launch(200);
        app.sendBroadcast(new Intent("MESSAGE").putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.equals("hello")));
        loader.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof LoaderMessageReceiver));
    }

    @Test
    public void backOnLoaderFinishesIt() {
        AppHost.setOffline();
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        loader.onBackPressed();
        assertTrue(loader.isFinishing());
    }
}
