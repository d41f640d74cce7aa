/*
 * Robolectric tests drive the settings screen (MainActivity) through taps and check the intents it
 * starts, the dialogs and toasts it shows, and the static flags in GoogleAds and Global that
 * remote config fills. Those statics outlive a single test, so reset() runs before each test and
 * clears Dexter's pending request, the remote-config URL property, the notification-listener
 * setting and the ad flags. fetch() serves JSON from a local HttpServer whose port goes into the
 * remoteconfig.url property, clicks "more apps" and pumps the main looper until the loading dialog
 * closes; stop() shuts that server down. tap() moves the shadow clock on a second before each
 * click so the fast-click check lets it through.
 */
package com.dortanix.widget.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortanix.widget.R;
import com.dortanix.widget.ads.GoogleAds;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.library.customswitch.SwitchButton;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.hideapp.HideAppActivity;
import com.dortanix.widget.ui.main.MainActivity;
import com.dortanix.widget.utils.Global;
import com.dortanix.widget.utils.MyShare;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen under test, set by start() or directly; tap(int), next() and inDialog() all read
     * it, so it must be reassigned whenever the activity is rebuilt.
     */
    private MainActivity main;
    /**
     * Set only by fetch(); stays null in tests that never fetch, which is why stop() checks it.
     */
    private HttpServer server;

    @Before
    public void reset() throws ReflectiveOperationException {
        // Dexter keeps one request at a time in a static: a request an earlier test left open
        // would block this test's.
        java.lang.reflect.Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // fetch() points this property at its local server, and clearing it keeps a stopped
        // server's address from carrying into the next test.
        System.clearProperty("remoteconfig.url");
        // NotificationManagerCompat keeps the last non-null listener list: clear it for real.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Chained assignments reset the flags to false and the strings to empty, so any value a
        // test later sees must come from that test's own fetch.
        GoogleAds.GoogleFLAG = GoogleAds.RewordAds_Apply = Global.mFlagA = false;
        GoogleAds.srewarded_ad = Global.mApp1 = Global.mApp2 = Global.wp_url = "";
        Global.isFastClick(); // the clock restarts in every test: forget a later click of an earlier test
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private MainActivity start() {
        // Granting the storage permission before setup lets the permission request pass; the first
        // test builds the screen without it and sees Dexter's request screen instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Assigns main as well as returning it, so a chained call such as start().findViewById
        // reads the new instance and later helpers see it too.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(View v) {
        // One second of shadow time between clicks keeps Global's fast-click check from swallowing
        // this tap; fastClickGuard shows that a click without it starts nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        // Runs work posted by the click, such as dialogs, fragment transactions and broadcasts, so
        // that the assertions see its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(main.findViewById(id));
    }

    private Intent next() {
        // Each call takes the next recorded intent in order, or null when none is left, so
        // assertNull(next()) means nothing further was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private View inDialog(int id) {
        // Keeps the DialogFragments whose dialog holds the view and picks the last one in the
        // manager's list; get() throws if no such dialog shows. After the recreate in moreApps
        // both promo dialogs hold mMbtnDiscard, so two taps close them one after the other.
        Fragment f = main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DialogFragment && ((DialogFragment) x).getDialog().findViewById(id) != null).reduce((a, b) -> b).get();
        return ((DialogFragment) f).getDialog().findViewById(id);
    }

    /** Serves json (with more_ads1, which ends the click's replay) as remote config, taps "more apps" to fetch it and waits. */
    private void fetch(String json) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = json.getBytes();
            // The Content-Length is the exact byte count of the body, so the client reads the
            // whole JSON and then the exchange is closed.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // The "/" context matches every path, so the "/rc" path reaches the handler above.
        System.setProperty("remoteconfig.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/rc");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.mLLMain1).performClick();
        // The newest dialog right after the click is taken to be the loading dialog.
        Dialog load = ShadowDialog.getLatestDialog();
        // The reply arrives on another thread, so each round sleeps 10 ms of real time and then
        // advances and idles the looper so delayed main-thread steps come due; 200 rounds cap the
        // wait at about two seconds.
        for (int i = 0; i < 200 && load.isShowing(); i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test if the config did not arrive within that cap.
        assertFalse(load.isShowing());
    }

    @Test
    public void open_showsOptions_andDenyingStorageCloses() {
        // Built without the permission grant in start(), so Dexter's activity is the first started
        // intent. Before any config the hide-app row shows while the more-apps row and the ad area
        // stay hidden.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mLLHideApp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mLLMainMore).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mRlAds).getVisibility());
        Intent dexter = next();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ask.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denied storage permission must finish the settings screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgeSwitch_asksForListener_thenSavesAndTellsHome() {
        ArrayList<Integer> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Records the int extra of each local broadcast, or -1 if it is missing; by the
                // end of the test exactly two broadcasts must have arrived, in the order [6, 2].
                sent.add(i.getIntExtra("action_data", -1));
            }
        }, new IntentFilter("com.dortanix.widget.change_notification"));
        start();
        SwitchButton sw = main.findViewById(R.id.mSBages);
        assertFalse(sw.isChecked());
        sw.setPressed(true);
        tap(sw);
        Intent settings = next();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        // Cancelling the listener settings while the app is still not an enabled listener leaves
        // the switch off and sends no broadcast.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(sw.isChecked());
        assertTrue(sent.isEmpty());

        // Listing the app's NotificationService as an enabled listener lets the next tap turn
        // badges on without opening the settings again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.service.NotificationService");
        sw.setPressed(true);
        tap(sw);
        assertTrue(sw.isChecked() && MyShare.enableBadges(app));
        sw.setPressed(true);
        tap(sw);
        assertFalse(MyShare.enableBadges(app));
        assertEquals("[6, 2]", sent.toString());
    }

    @Test
    public void makeDefault_opensHomeSettings() {
        start();
        tap(R.id.mTxtMakeDefault);
        assertEquals(Settings.ACTION_HOME_SETTINGS, next().getAction());
    }

    @Test
    public void remoteValuesReachGlobal_andRewardAdFailsWithToast() throws Exception {
        start();
        // The JSON fills every key the test checks below, and more_ads1 lets the click's replay
        // end.
        fetch("{\"ads_counter\":5,\"more_ads1\":\"com.one\",\"more_ads2\":\"com.two\",\"wp_url\":\"http://127.0.0.1/wp\","
                + "\"setlauncher\":true,\"rewarded_ad\":\"reward-1\",\"more_apps\":true}");
        assertEquals(5, GoogleAds.ads_counter);
        assertEquals("com.one", Global.mApp1);
        assertEquals("com.two", Global.mApp2);
        assertEquals("http://127.0.0.1/wp", Global.wp_url);
        assertTrue(GoogleAds.RewordAds_Apply && GoogleAds.RewordAds_FLAG && GoogleAds.GoogleFLAG && Global.mFlagA);

        // With a rewarded ad id but no loaded ad, "watch" only shows the not-loaded toast and
        // starts nothing.
        tap(R.id.mTxtMakeDefault);
        tap(inDialog(R.id.linWatch));
        assertEquals(main.getString(R.string.ad_not_load_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // With the server URL cleared and mApp2 emptied, tapping the second promo row must still
        // bring back "com.two".
        System.clearProperty("remoteconfig.url");
        Global.mApp2 = "";
        tap(R.id.mLLMain2);
        assertEquals("com.two", Global.mApp2);
    }

    @Test
    public void makeDefault_withoutRewardId_opensHomeSettings() throws Exception {
        start();
        // setlauncher is on but rewarded_ad is absent, so "watch" goes straight to the home
        // settings; the reward dialog also ignores the back key.
        fetch("{\"setlauncher\":true,\"more_ads1\":\"com.one\"}");
        tap(R.id.mTxtMakeDefault);
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.onBackPressed();
        assertTrue(reward.isShowing());
        tap(inDialog(R.id.linWatch));
        assertEquals(Settings.ACTION_HOME_SETTINGS, next().getAction());
    }

    @Test
    public void rateAndShare() {
        start();
        tap(R.id.mIvRate);
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        tap(R.id.mIvShare);
        // Share goes through a chooser, so the real share intent sits in its EXTRA_INTENT extra.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
    }

    @Test
    public void moreApps_fetchesThenShowsDialogOpeningMarket() throws Exception {
        start();
        // Before any fetch, the "more apps" click ends with the loading dialog closed and no promo
        // dialog shown.
        tap(R.id.mLLMain1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));

        // Emptied first, so the market link asserted below can only come from this response.
        Global.mApp1 = "";
        fetch("{\"more_ads1\":\"com.one\",\"more_apps\":true}");
        tap(inDialog(R.id.mMbtnDiscard));
        assertEquals("market://details?id=com.one", next().getDataString());
        // A freshly started screen now shows the more-apps row because the response set more_apps
        // to true.
        assertEquals(View.VISIBLE, start().findViewById(R.id.mLLMainMore).getVisibility());

        // Both promo dialogs outlive a recreated screen and still close from their buttons.
        Global.mApp2 = "com.two";
        // The controller is kept so the same screen can be recreated while both promo dialogs are
        // open.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        tap(R.id.mLLMain1);
        tap(R.id.mLLMain2);
        main = screen.recreate().get();
        tap(inDialog(R.id.mMbtnDiscard));
        tap(inDialog(R.id.mMbtnDiscard));
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));

        Global.mApp1 = "";
        // A null active network makes "more apps" show the offline toast instead of fetching.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.mLLMain1);
        assertEquals("Turn on Internet please..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void back_exitDialogRatesOrCloses() {
        start();
        // The first back press opens the exit dialog, which ignores its own back key; its discard
        // button opens the app's market page and its cancel button finishes the screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.onBackPressed();
        assertTrue(exit.isShowing());
        tap(inDialog(R.id.mMbtnDiscard));
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(inDialog(R.id.mMbtnCancel));
        assertTrue(main.isFinishing());
    }

    @Test
    public void features_askForHomeFirst_thenOpen() {
        start();
        // With no apps loaded, the hide-app row asks first to make this the home screen; OK sends
        // a HOME intent and finishes the screen.
        tap(R.id.mLLHideApp);
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, main.getString(R.string.ok_pre), View.FIND_VIEWS_WITH_TEXT);
        tap(ok.get(0));
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME) && main.isFinishing());

        ((MyApplication) app).getArrApp().add(new ItemApplication("Mail", "com.mail", "com.mail.Main", 0));
        tap(R.id.mLLHideApp);
        assertEquals(HideAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void fastClickGuard_andInterstitialCounter() {
        start();
        tap(R.id.mIvRate);
        // Clicked with no clock advance, so the fast-click check drops it and only one intent is
        // recorded.
        main.findViewById(R.id.mIvRate).performClick();
        assertNotNull(next());
        assertNull(next());

        GoogleAds.ads_counter = 3;
        GoogleAds.sinterstitial_ad = "inter-1";
        int[] opened = {0};
        ShadowLog.clear();
        // With ads_counter 3 and six calls, every call must run the callback and exactly two
        // entries must be logged under "TAG".
        for (int i = 0; i < 6; i++) GoogleAds.showInterstitialAdsWithCounter(main, () -> opened[0]++);
        assertEquals(6, opened[0]);
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
        // Cleared by hand because reset() does not touch this field.
        GoogleAds.sinterstitial_ad = "";
    }
}
