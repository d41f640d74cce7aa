/*
 * Drives the real HomeActivity under Robolectric with apps installed in the shadow package
 * manager. It checks loading apps onto pages, saving the arrangement, swiping, launching, Home and
 * Back, package and setting broadcasts, and clock and calendar icons. install() registers a
 * package with a launcher activity named pkg.Main, and start() builds the activity and waits until
 * the library page exists, which marks the end of loading. view() searches every page for a
 * package's icon, and touch() and swipe() send synthetic MotionEvents straight to the ViewOrg
 * container. The tests read the container's public fields (arrPage, pageShow, pageLibrary,
 * viewBlur) rather than pixels.
 */
package com.dortanix.widget.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.hideapp.item.ItemHide;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewAppCalendar;
import com.dortanix.widget.view.page.app.ViewAppClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The home screen's jobs, each from HomeActivity with apps in the package manager. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> ctl;
    private HomeActivity home;
    private ViewOrg org;

    private void install(String pkg, String label) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what makes the activity show up in a query for launcher
        // activities.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, ai.name), f);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void start() throws InterruptedException {
        ctl = Robolectric.buildActivity(HomeActivity.class).setup();
        home = ctl.get();
        org = home.viewOrg;
        // Loading finishes asynchronously; up to 200 rounds of 20 ms real sleep plus 20 ms of
        // looper time allow it, and pageLibrary becoming non-null is the signal.
        for (int i = 0; i < 200 && org.pageLibrary == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(500);
    }

    private PageAppsView page0() { return org.arrPage.get(0); }

    private ViewApp view(String pkg) {
        for (PageAppsView p : org.arrPage) {
            for (BaseView v : p.getArrLauncher()) {
                // Only ItemApplication items are matched, so folders and other items are skipped;
                // the cast assumes that an app's icon is a ViewApp.
                if (v.getApps() instanceof ItemApplication && ((ItemApplication) v.getApps()).getPkg().equals(pkg)) return (ViewApp) v;
            }
        }
        return null;
    }

    private void touch(int action, float x, float y, long down) {
        // Every event of a gesture shares one down time so that they form a single stream; the
        // final 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        org.dispatchTouchEvent(e);
        e.recycle();
    }

    private void swipe(float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = org.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, from, y, down);
        // Five evenly spaced moves at mid-height (from 0.9w to 0.1w in steps of 0.16w), so the
        // container sees a drag before the lift.
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, down);
        touch(MotionEvent.ACTION_UP, to, y, down);
        idle(500);
    }

    private void sendPackage(String action, String pkg, boolean replacing) throws Exception {
        // EXTRA_REPLACING separates an update from a real install or removal, and the package: URI
        // is the data that package-event receivers match on.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        idle(500);
    }

    @Test
    public void startLoadsAppsOnPagesThenLibraryAndWallpaper() throws Exception {
        install("com.b", "Bravo");
        install("com.a", "Alpha");
        install("com.h", "Hidden");
        MyShare.putArrHideApp(app, new ArrayList<>(Arrays.asList(new ItemHide("com.h", "com.h.Main"))));
        start();
        // The loading dialog is the latest dialog created, and it has been dismissed by the time
        // loading is done.
        assertSame(home.dialogLoad, ShadowDialog.getLatestDialog());
        assertFalse(home.dialogLoad.isShowing());
        ArrayList<ItemApplication> all = ((MyApplication) app).getArrApp();
        assertNotNull(view("com.a"));
        // The saved hidden entry keeps com.h off the pages, yet it stays in the application's full
        // list.
        assertNull(view("com.h"));
        assertTrue(all.stream().anyMatch(a -> a.getPkg().equals("com.h")));
        // Alpha precedes Bravo although Bravo was installed first, so first-run placement is
        // alphabetical; label and package order agree here.
        assertTrue(page0().getArrLauncher().indexOf(view("com.a")) < page0().getArrLauncher().indexOf(view("com.b")));
        // The matrix marks occupied cells, so cell [0][0] reads 1 because an icon fills it.
        assertEquals(1, page0().getMatrixApp()[0][0]);
        // The library's page number equals the number of home pages, so it follows the last one;
        // it is also the child just before the dot pager.
        assertEquals(org.arrPage.size(), org.pageLibrary.page);
        assertEquals(org.pageLibrary, org.getChildAt(org.indexOfChild(org.viewDotPager) - 1));
        // The hidden-apps screen's setting_change id 0 shows the app again, then hides another.
        app.sendBroadcast(new Intent("com.dortanix.widget.setting_change").putExtra("data_id_notification", 0)
                .putExtra("data_pkg", "com.h").putExtra("data_class_name", "com.h.Main").putExtra("data_show_app", true));
        // The first broadcast shows com.h again and this one hides com.b, both with id 0 as the
        // hidden-apps screen sends them.
        app.sendBroadcast(new Intent("com.dortanix.widget.setting_change").putExtra("data_id_notification", 0)
                .putExtra("data_pkg", "com.b").putExtra("data_class_name", "com.b.Main").putExtra("data_show_app", false));
        idle(500);
        assertNotNull(view("com.h"));
        assertNull(view("com.b"));

        // The wallpaper flag is cleared first so that the assertion proves the WALLPAPER_CHANGED
        // receiver sets it again.
        home.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(100);
        assertNotEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

        // Once destroyed, the home screen is registered for none of its broadcasts, system or local.
        ctl.pause().stop().destroy();
        for (String action : new String[]{"com.dortanix.widget.setting_change", "com.android.launcher.action.INSTALL_SHORTCUT",
                "com.android.launcher.action.UNINSTALL_SHORTCUT"}) assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(action)));
        // Package-removed receivers only match an intent that carries a package: URI, so the check
        // includes one.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.a"))));
        // LocalBroadcastManager keeps registrations in its private mReceivers map keyed by
        // receiver, so reflection checks that the activity's brNotification was removed there as
        // well.
        Field local = LocalBroadcastManager.class.getDeclaredField("mReceivers"), mine = HomeActivity.class.getDeclaredField("brNotification");
        local.setAccessible(true);
        mine.setAccessible(true);
        assertFalse(((Map<?, ?>) local.get(LocalBroadcastManager.getInstance(app))).containsKey(mine.get(home)));
    }

    @Test
    public void arrangementIsSavedAndRestoredWithoutGoneApps() throws Exception {
        for (int i = 0; i < 6; i++) install("com.app" + i, "App " + i);
        start();
        // the settings app (MainActivity) is one of the launchable apps too
        int n = page0().getArrLauncher().size();
        // Six installed apps plus the app's own settings activity give seven icons, and the
        // database's first saved page holds the same count.
        assertEquals(7, n);
        assertEquals(n, new MyDatabase(app).load().get(0).size());
        ctl.pause().stop().destroy();
        // Between runs com.app2 is deleted and com.zed installed, so the restore must drop one
        // saved app and place a new one.
        shadowOf(app.getPackageManager()).deletePackage("com.app2");
        install("com.zed", "Zed");
        start();
        ArrayList<BaseView> views = page0().getArrLauncher();
        assertNull(view("com.app2"));
        assertEquals(n, views.size());
        // com.app3 moves up into index 2, on the same row as index 0 and right of index 1, so
        // later saved icons close the gap in order.
        assertSame(view("com.app3"), views.get(2));
        assertEquals(views.get(0).getTranY(), views.get(2).getTranY(), 0.1);
        assertTrue(views.get(2).getTranX() > views.get(1).getTranX());
        int[][] m = page0().getMatrixApp();
        // The three matrix entries checked are two filled cells and one empty cell at the end of
        // the packed layout.
        assertEquals("1 1 0", m[3][0] + " " + m[2][1] + " " + m[3][1]);
        // The newly installed app is appended last, and the saved first page again holds seven
        // entries.
        assertSame(view("com.zed"), views.get(n - 1));
        assertEquals(n, new MyDatabase(app).load().get(0).size());
    }

    @Test
    public void swipeMovesPagesAndDots() throws Exception {
        install("com.a", "Alpha");
        start();
        float w = org.getWidth();
        // Swiping from 90% to 10% of the width moves to page 1, which here is the library: it
        // slides to 0 while page 0 goes to −width, and the dot pager follows.
        swipe(w * 0.9f, w * 0.1f);
        assertEquals(1, org.pageShow);
        assertEquals(1, org.viewDotPager.pageShow);
        assertEquals(0f, org.pageLibrary.getTranslationX(), 1);
        assertEquals(-w, page0().getTranslationX(), 1);
        swipe(w * 0.1f, w * 0.9f);
        assertEquals(0, org.pageShow);
        assertEquals(0f, page0().getTranslationX(), 1);
    }

    @Test
    public void tapOnIconLaunchesApp() throws Exception {
        install("com.a", "Alpha");
        start();
        ViewApp v = view("com.a");
        // Icons are placed by translation, so the icon's centre in ViewOrg coordinates is its
        // translation plus half its size.
        float x = v.getTranX() + v.getWidth() / 2f, y = v.getTranY() + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, with no move, count as a tap and start the app's
        // launcher activity.
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.a", "com.a.Main"), started.getComponent());
    }

    @Test
    public void homeGoesToFirstPageAndBackClosesEditMode() throws Exception {
        install("com.a", "Alpha");
        start();
        // A middle page hides the blur; the first page shows it again.
        org.addPage();
        swipe(org.getWidth() * 0.9f, org.getWidth() * 0.1f);
        assertEquals(1, org.pageShow);
        assertEquals(View.GONE, org.viewBlur.getVisibility());
        // Delivering ACTION_MAIN to the running activity, as the Home key does, returns to page 0
        // and restores the blur at full opacity.
        ctl.newIntent(new Intent(Intent.ACTION_MAIN));
        idle(500);
        assertEquals(0, org.pageShow);
        assertEquals(View.VISIBLE, org.viewBlur.getVisibility());
        assertEquals(1f, org.viewBlur.getAlpha(), 0.01);
        // The first Back leaves RING edit mode; the second, with nothing left to close, must not
        // finish the home activity.
        org.changeStatus(StatusView.RING);
        home.onBackPressed();
        assertEquals(StatusView.DEFAULT, page0().status);
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void packageEventsAddRemoveAndRefreshIcons() throws Exception {
        install("com.a", "Alpha");
        start();
        int n = page0().getArrLauncher().size();
        install("com.n", "New");
        // ADDED without replacing adds a new icon; with replacing set, the existing icon's label
        // is refreshed from the package manager.
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.n", false);
        assertEquals("New", view("com.n").tvLabel.getText().toString());
        install("com.n", "Newer");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.n", true);
        assertEquals("Newer", view("com.n").tvLabel.getText().toString());
        // REMOVED with replacing is part of an update and keeps the icon; only a plain removal
        // deletes it and restores the original icon count.
        sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.n", true);
        assertNotNull(view("com.n"));
        sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.n", false);
        assertNull(view("com.n"));
        assertEquals(n, page0().getArrLauncher().size());
    }

    @Test
    public void screenAndTimeReachClockAndCalendarIcons() throws Exception {
        install("com.c", "Clock");
        install("com.d", "Calendar");
        // The saved icon changes, 1 for com.c and 2 for com.d, make these apps load as the clock
        // and calendar view classes asserted below.
        MyShare.putIconChange(app, "com.c", "com.c.Main", 1, null);
        MyShare.putIconChange(app, "com.d", "com.d.Main", 2, null);
        start();
        assertTrue(view("com.c") instanceof ViewAppClock);
        assertTrue(view("com.d") instanceof ViewAppCalendar);
        Object before = view("com.c").imIcon.getDrawable();
        // A TIME_TICK must give the clock icon a new drawable object rather than just redraw the
        // old one.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(100);
        assertNotSame(before, view("com.c").imIcon.getDrawable());
        // Pausing turns page 0's screenOn off; SCREEN_ON turns it back on even while paused, and
        // resuming keeps it on.
        ctl.pause();
        idle(400);
        assertFalse(page0().screenOn);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(100);
        assertTrue(page0().screenOn);
        ctl.resume();
        assertTrue(page0().screenOn);
    }
}
