package com.calnolio.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Every expected page address is this base plus a file name.
     */
    private static final String PAGES = "https://policy.example/";
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // setup() creates, starts, resumes and shows the activity, so start and resume are already
        // logged when a test begins; this is why the lifecycle list opens with them.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetStatics() {
        PrivacyActivity.companyType = 0;
        PrivacyActivity.isGame = false;
        PrivacyActivity.isHuawei = false;
        UnityPlayerActivity.URL_exists = true;
    }

    /** The calls that reached the stand-in UnityPlayer, by name. */
    private static List<String> unityCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only the first word is kept, because some calls append their argument after a space:
            // "windowFocusChanged false" counts as windowFocusChanged.
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    private static String loadedPage(WebView webView) {
        // This is null while the WebView has loaded nothing, which the tests use to check that no
        // page was chosen.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void assertLinksStayInside(WebView webView) {
        // Returning true while loading the link into the same WebView keeps a tapped link inside
        // the overlay.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGES + "next.html"));
        assertEquals(PAGES + "next.html", loadedPage(webView));
    }

    @Test
    public void lifecycleReachesUnity() {
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity unless the manifest's configChanges covers the
        // change, so getting the same instance back shows that the activity handles rotation
        // itself.
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        controller.windowFocusChanged(false);
        activity.onLowMemory();
        // With onLowMemory these make three calls, but the list below has only two lowMemory
        // lines, so one of the three is not passed on.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Intent intent = new Intent("again");
        // A new intent replaces the activity's intent and sends nothing to the player.
        controller.newIntent(intent);
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("start", "resume", "configurationChanged", "windowFocusChanged",
                "lowMemory", "lowMemory", "pause", "stop", "quit"), unityCalls());
    }

    @Test
    public void inputReachesUnity() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // ACTION_MULTIPLE with characters has no key code, so only the direct path reaches Unity
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));

        // The count is exactly five, so each dispatch reaches the player once and no event is
        // injected twice.
        assertEquals(5, Collections.frequency(unityCalls(), "injectEvent"));
    }

    @Test
    public void exitDialogHasBothButtonsAndCancelClosesIt() {
        activity.DoExit(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btnSure ends the process, so it is not clicked here
        assertTrue(dialog.findViewById(R.id.btnSure).hasOnClickListeners());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyOverlayOpensOnceOverUnityAndKeepsLinksInside() throws InterruptedException {
        PrivacyActivity.companyType = 1;
        activity.GoPrivacy(0);
        WebView webView = activity.mWebView;
        // The overlay is added inside the UnityPlayer view, not beside it.
        assertSame(activity.mUnityPlayer, activity.inflate.getParent());
        assertEquals(PAGES + "privacy_studio_b.html", loadedPage(webView));
        assertLinksStayInside(webView);

        // Further calls of either kind while the overlay is open keep the same WebView and leave
        // the player with one child.
        activity.GoPrivacy(0);
        activity.GoProtocol();
        assertSame(webView, activity.mWebView);
        assertEquals(1, activity.mUnityPlayer.getChildCount());

        // The game calls in from its own thread; all calls come before the posted work runs.
        activity.onClickClose(null);
        Thread gameThread = new Thread(() -> {
            activity.GoPrivacy(0);
            activity.GoProtocol();
            activity.GoPrivacy(0);
        });
        gameThread.start();
        gameThread.join();
        // All three calls were made while no overlay existed, yet only one overlay results once
        // the queued work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        assertSame(activity.mUnityPlayer, activity.inflate.getParent());
    }

    @Test
    public void privacyPageFollowsCompanyTypeGameAndHuawei() {
        // No row sets isGame and isHuawei together, so which of the two wins is not checked. Type
        // 4 has no Huawei page, and as a game it loads privacy_studio_e with no game suffix.
        String[][] cases = {
            // companyType, isGame, isHuawei, page (null: none)
            {"0", "true", "false", "privacy_studio_a_game"}, {"0", "false", "true", "privacy_studio_a1"},
            {"0", "false", "false", "privacy_studio_a"}, {"1", "true", "false", "privacy_studio_b_game"},
            {"1", "false", "true", "privacy_studio_b1"}, {"2", "true", "false", "privacy_studio_c_game"},
            {"2", "false", "true", "privacy_studio_c1"}, {"3", "true", "false", "privacy_studio_d_game"},
            {"3", "false", "true", "privacy_studio_d1"}, {"3", "false", "false", "privacy_studio_d"},
            {"4", "true", "false", "privacy_studio_e"}, {"4", "false", "false", null}};
        for (String[] c : cases) {
            PrivacyActivity.companyType = Integer.parseInt(c[0]);
            PrivacyActivity.isGame = Boolean.parseBoolean(c[1]);
            PrivacyActivity.isHuawei = Boolean.parseBoolean(c[2]);
            activity.GoPrivacy(0);
            String page = loadedPage(activity.mWebView);
            // the a1 address is written with a trailing space, which WebView drops
            assertEquals(Arrays.toString(c), c[3] == null ? null : PAGES + c[3] + ".html",
                    page == null ? null : page.trim());
            // Closing destroys the WebView, so the next row starts with a fresh one whose last
            // address is null; otherwise the row with no page would read the previous row's
            // address.
            activity.onClickClose(null);
        }
    }

    @Test
    public void protocolLoadsAgreementForCompanyTypeOneOnly() {
        // With companyType left at 0, the overlay still opens but loads nothing.
        activity.GoProtocol();
        assertSame(activity.mUnityPlayer, activity.inflate.getParent());
        assertNull(loadedPage(activity.mWebView));
        activity.onClickClose(null);

        PrivacyActivity.companyType = 1;
        activity.GoProtocol();
        assertEquals(PAGES + "protocol_studio_b.html", loadedPage(activity.mWebView));
        assertLinksStayInside(activity.mWebView);
    }

    @Test
    public void closeButtonRemovesOverlayAndDestroysWebViewSoTheNextCallOpensAgain() {
        activity.GoPrivacy(0);
        View overlay = activity.inflate;
        WebView webView = activity.mWebView;
        ((ViewGroup) overlay).getChildAt(1).performClick();
        assertNull(overlay.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        activity.GoProtocol();
        assertNotSame(overlay, activity.inflate);
        assertSame(activity.mUnityPlayer, activity.inflate.getParent());
    }

    @Test
    public void channelFollowsBrandInOrder() {
        // Upper- and mixed-case brands map alike, Honor shares huawei and Mi shares xiaomi, and
        // any other brand, even an empty one, falls back to oppo.
        String[][] brands = {{"HUAWEI", "huawei"}, {"Honor", "huawei"}, {"VIVO", "vivo"}, {"Xiaomi", "xiaomi"},
            {"Mi", "xiaomi"}, {"samsung", "oppo"}, {"", "oppo"}};
        for (String[] b : brands) {
            ShadowBuild.setBrand(b[0]);
            assertEquals(b[0], b[1], activity.GetPackChannel());
        }
        assertEquals("BabyPaint20220411", activity.GetConfigNmae());
    }

    /**
     * The hdpi qualifier gives density 1.5; truncating 4.5 would give 4, so expecting 5 pins
     * rounding half up.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void dip2pxRoundsAtTheActivitysDensity() {
        // 3dp at density 1.5 is 4.5px
        assertEquals(5, activity.dip2px(3f));
    }

    @Test
    public void checkIfUrlExistsGivesTheFlag() {
        // With the same argument, the result changes as URL_exists changes, so the answer follows
        // the static flag, which resetStatics puts back to true.
        assertTrue(UnityPlayerActivity.checkIfUrlExists(PAGES));
        UnityPlayerActivity.URL_exists = false;
        assertFalse(UnityPlayerActivity.checkIfUrlExists(PAGES));
    }
}
