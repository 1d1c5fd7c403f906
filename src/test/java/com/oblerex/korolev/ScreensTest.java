package com.oblerex.korolev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblerex.korolev.activities.GameOverActivity;
import com.oblerex.korolev.activities.MenuActivity;
import com.oblerex.korolev.activities.WebActivity;
import com.oblerex.korolev.activities.game.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import host.AppHost;
import server.AppServer;

/** The menu, game, game-over and offer screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static String clickOpens(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuStartOpensGame() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), clickOpens(menu, R.id.startButton));
    }

    @Test
    public void gameOverPlayAgainOpensGame() {
        GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), clickOpens(over, R.id.playAgainButton));
    }

    private static void frames(GameActivity game, long millis) {
        for (long t = 0; t < millis && !game.isFinishing(); t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void touch(GameActivity game, float x) {
        game.binding.gameLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
    }

    @Test
    public void gameSetsBoundsCatchesItemUnderPlayerAndEndsOnMissedOne() {
        // Frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        frames(game, 100);
        assertTrue(game.maxX > 0);
        assertEquals(-game.maxX, game.minX, 0f);
        assertTrue(game.limitY > 0);
        ViewGroup layout = game.binding.gameLayout;
        View first = layout.getChildAt(1);
        touch(game, layout.getWidth() / 2f + first.getTranslationX());
        frames(game, GameActivity.FALL_MILLIS + 100);
        assertFalse(game.isFinishing());
        View second = layout.getChildAt(1);
        assertNotSame(first, second);
        // The player goes to the far side, kept within the bounds, and misses the item.
        touch(game, second.getTranslationX() > 0 ? 0 : layout.getWidth());
        assertEquals(second.getTranslationX() > 0 ? game.minX : game.maxX, game.binding.gameImage.getTranslationX(), 0f);
        frames(game, 2 * GameActivity.FALL_MILLIS);
        assertTrue(game.isFinishing());
        assertEquals(GameOverActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private Map<String, String> openOffer(String url) throws Exception {
        server = new AppServer(200);
        System.setProperty("api.url", server.url());
        prefs.edit().putString("uid", "u1").putInt("offer_act_cnt", 3).putString("url", url).commit();
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        for (int i = 0; i < 50 && server.requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return server.requests.isEmpty() ? null : server.requests.get(0).params;
    }

    @Test
    public void offerShowsSavedUrlAndTracksVisit() throws Exception {
        String url = "http://offer.test/a?b=c";
        Map<String, String> trackHook = openOffer(url);
        assertEquals("u1", trackHook.get("adId"));
        assertEquals("3", trackHook.get("action"));
        assertEquals(URLEncoder.encode(url, "utf-8"), trackHook.get("info"));
    }

    @Test
    public void offerWithoutSavedUrlTracksNothing() throws Exception {
        assertEquals(null, openOffer(null));
    }
}
