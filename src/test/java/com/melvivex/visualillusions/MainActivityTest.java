/*
 * Drives MainActivity under Robolectric and checks the views it shows, the intents it starts, the
 * show time stored in the default SharedPreferences and the lines the ad stubs log. Each test
 * builds one or more activities through start(). It then advances the paused main looper's virtual
 * clock with idle(), so posted callbacks and slide animations run before it asserts. The
 * controller and activity fields point at the latest start(). Logs, preferences and the static
 * MainActivity.sFun and WazzWaitHdl carry over between the activities of one test.
 */
package com.melvivex.visualillusions;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced on every start(), so after a second start() the earlier activity can no longer be
     * reached through these fields.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The animation library keeps its running animations in static lists and stops driving them
     * for good once its pending frame is lost, as it is when Robolectric resets the looper between
     * tests, so each test lets its animations end.
     */
    @After
    public void endAnimations() {
        // One virtual second, more than the 600 ms the tests allow each slide.
        idle(1000);
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within ms of virtual time, including delayed posts and
        // animation frames, then leaves the clock there.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Start, then tap the illusion tile icId, letting each slide end. */
    private void openIllusion(int icId) {
        start();
        click(R.id.button1_start);
        // The tile is tapped only after the slide to the chooser has had time to end.
        idle(600);
        click(icId);
        idle(600);
    }

    /** The top bar's back control, which has no id of its own. */
    private void clickBackControl() {
        ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(0).performClick();
        idle(600);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * ShadowLog keeps entries for the whole test, so the count covers every activity started in
     * it. Matching is by substring, so "shown" also matches "interstitial shown".
     */
    private static int logs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /**
     * The same default preferences that SFun reads and writes.
     */
    private static String storedShowTime() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("wazzad_showtime", null);
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    @Test
    public void startRequestsAdsAndRevealsFittedMenuOnce() {
        start();
        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        String ids = "[TEST-DEVICE-0001, TEST-DEVICE-0002]";
        // The text is the interstitial stub's log line: unit id, then AdRequest.toString(). A
        // count of 1 means one interstitial request at startup.
        assertEquals(1, logs("InterstitialAd", "requested: ca-app-pub-0000000000000000/0000000000 AdRequest testDevices=" + ids));
        // The banner request is matched by its test-device list alone.
        assertEquals(1, logs("AdView", ids));
        assertEquals(View.INVISIBLE, visibility(R.id.loading));
        assertEquals(View.VISIBLE, visibility(R.id.startscreen));
        assertEquals(View.VISIBLE, visibility(R.id.button2_more));
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The digits' text size is 5.5% of screen height, e.g. 1920 px gives 105.6 px.
        assertEquals(h * 0.055, ((TextView) activity.findViewById(R.id.digits)).getTextSize(), 0.01);
        ViewGroup.LayoutParams lp = activity.findViewById(R.id.button1_start).getLayoutParams();
        // Width 0.4 h and height in a 200:80 ratio, e.g. h = 1920 gives 768 by (int) 307.2 = 307.
        assertEquals((int) (h * 0.4), lp.width);
        assertEquals((int) (h * 0.4 * 80 / 200), lp.height);

        // Later ad loads and the timeout hide the loading screen again but reveal nothing.
        activity.findViewById(R.id.button1_start).setVisibility(View.INVISIBLE);
        // After hiding the button by hand, five seconds of loads and timeout, plus a direct
        // hideLoad(), must not make it visible again.
        idle(5000);
        activity.adV.hideLoad();
        assertEquals(View.INVISIBLE, visibility(R.id.button1_start));
    }

    @Test
    public void wazzAdShowsOncePerIntervalAndStopsWithTheApp() {
        start();
        idle(1000);
        assertEquals(1, logs("WazzAdvertising", "shown"));
        String shown = storedShowTime();
        // The stored show time is within a minute of now.
        assertTrue(now() - Long.parseLong(shown) < 60000);

        start();
        // A second start inside the interval logs no new show and leaves the stored time as it
        // was.
        idle(3000);
        assertEquals(1, logs("WazzAdvertising", "shown"));
        assertEquals(shown, storedShowTime());

        // Elapsed time is the interval less a minute, so checkWazzAdShow gives false; one minute
        // past it gives true.
        MainActivity.sFun.setVar("wazzad_showtime", String.valueOf(now() - SFun.WAZZ_AD_INTERVAL + 60000));
        assertFalse(MainActivity.sFun.checkWazzAdShow());
        MainActivity.sFun.setVar("wazzad_showtime", String.valueOf(now() - SFun.WAZZ_AD_INTERVAL - 60000));
        assertTrue(MainActivity.sFun.checkWazzAdShow());
        start();
        // With the stored time expired, the new activity leaves WazzWaitRun pending on
        // WazzWaitHdl.
        assertTrue(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
        controller.pause().stop();
        // Stopping before the wait ends means no second show, even three seconds later.
        idle(3000);
        assertEquals(1, logs("WazzAdvertising", "shown"));
        start();
        // Tapping More, or Start below, removes the pending Wazz callback.
        click(R.id.button2_more);
        assertFalse(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
        start();
        click(R.id.button1_start);
        assertFalse(MainActivity.WazzWaitHdl.hasCallbacks(MainActivity.WazzWaitRun));
    }

    @Test
    public void startSlidesToChooserAndIgnoresTapsMeanwhile() {
        // commit() writes at once, so the activity started next reads a fresh show time and
        // checkWazzAdShow gives false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("wazzad_showtime", String.valueOf(now())).commit();
        start();
        click(R.id.button1_start);
        // During the slide a second Start, More and back are all ignored: no activity is started,
        // though More otherwise opens the store.
        click(R.id.button1_start);
        click(R.id.button2_more);
        activity.onBackClick(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(600);
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
        assertEquals(View.VISIBLE, visibility(R.id.choose_layout));
        click(R.id.ic_1);
        idle(600);
        // Picking a tile after the slide shows one interstitial.
        assertEquals(1, logs("InterstitialAd", "shown"));
    }

    @Test
    public void choosingAnIllusionShowsIt() {
        openIllusion(R.id.ic_7);
        assertEquals(View.INVISIBLE, visibility(R.id.choose_layout));
        assertEquals(View.VISIBLE, visibility(R.id.inner_layout));
        ImageView ics = activity.findViewById(R.id.ics);
        // The illusion image is the mipmap matching the chosen tile 7.
        assertEquals(R.mipmap.ics_7, shadowOf(ics.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backStepsToChooserThenMenuThenCloses() {
        openIllusion(R.id.ic_2);
        // A second back during the slide-out is ignored: no second transition, no counted ad step.
        activity.onBackPressed();
        // The back press just above has begun the slide-out, so this click arrives mid-slide.
        clickBackControl();
        assertEquals(View.VISIBLE, visibility(R.id.choose_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.inner_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
        activity.onBackPressed();
        idle(600);
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        // Returning to the menu clears the illusion image.
        assertNull(((ImageView) activity.findViewById(R.id.ics)).getDrawable());
        assertFalse(activity.isFinishing());
        assertEquals(1, logs("InterstitialAd", "shown"));
        activity.onBackPressed();
        // A back press on the menu finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensStoreOrElseWebPage() {
        start();
        click(R.id.button2_more);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), store.getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolving activity. With checkActivities(true), starting an
        // intent that nothing resolves throws ActivityNotFoundException, so the market intent
        // fails and the web page is opened instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.button2_more);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void everyOtherStepShowsWazzAdElseLoadedInterstitial() {
        start();
        click(R.id.button1_start);
        idle(600);
        // The first step, Start, shows the Wazz ad.
        assertEquals(1, logs("WazzAdvertising", "shown"));
        click(R.id.ic_3);
        idle(600);
        clickBackControl();
        assertEquals(1, logs("WazzAdvertising", "shown"));
        // The next step, tile then back, shows an interstitial and no second Wazz ad.
        assertEquals(1, logs("InterstitialAd", "shown"));
        // Two requests and a loaded ad mean a fresh interstitial was requested after the shown one
        // and was loaded by the stub's posted callback.
        assertEquals(2, logs("InterstitialAd", "requested"));
        assertTrue(activity.adV.interstitial.isLoaded());
    }
}
