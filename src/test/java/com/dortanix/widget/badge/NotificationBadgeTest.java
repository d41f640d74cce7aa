/*
 * Robolectric tests of icon badges, from notification to home screen. setUp installs a fake
 * launcher app, lists NotificationService as an enabled listener, turns badges on, connects the
 * service and clears counts left by earlier tests. The post and remove helpers change the shadow's
 * active notification list, deliver the matching StatusBarNotification to the service, then idle
 * the main looper so queued updates reach the views. Each test reads the badge TextView of the
 * mail icon or of a folder and treats a hidden badge as "". tearDown disconnects the listener.
 */
package com.dortanix.widget.badge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.service.NotificationService;
import com.dortanix.widget.ui.main.MainActivity;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ViewApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Icon badges: the listener counts notifications per package and the home screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {
    private static final String PKG = "com.example.mail";
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationService service;

    /**
     * A MAIN activity with a LAUNCHER filter makes the package count as a launchable app, so the
     * home screen gives it an icon.
     */
    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Before
    public void setUp() {
        install(PKG);
        // Grants notification access by writing the service's flattened component name into the
        // secure setting.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, NotificationService.class).flattenToString());
        MyShare.putEnableBadges(context, true);
        service = Robolectric.setupService(NotificationService.class);
        // Connection is called by hand because Robolectric does not bind the listener.
        service.onListenerConnected();
        // Counts are kept once for the process: forget those that earlier tests left.
        shadowOf(Looper.getMainLooper()).idle();
        new ViewApp(context).removeNotification();
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager outlives the test: the listener leaves it as the system would.
        service.onListenerDisconnected();
    }

    private void post(int id) {
        post(PKG, id);
    }

    private void post(String pkg, int id) {
        // addActiveNotification returns a key. The service's active list is then searched for that
        // key so the exact record is delivered to onNotificationPosted.
        String key = shadowOf(service).addActiveNotification(pkg, id, new Notification());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) service.onNotificationPosted(sbn);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void remove(int id) {
        // Every active notification with this id is cancelled from the shadow list and reported as
        // removed, whatever its package.
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getId() == id) {
                service.cancelNotification(sbn.getKey());
                service.onNotificationRemoved(sbn);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds, idling the looper every 5 ms, until pageLibrary is set. The last
     * idle runs anything still queued, so icons exist before badges are read.
     */
    private HomeActivity startHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (home.viewOrg.pageLibrary == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Searches every page for the view whose item is the mail application. An AssertionError makes
     * a missing icon fail the test.
     */
    private static ViewApp mailIcon(HomeActivity home) {
        for (PageAppsView page : home.viewOrg.arrPage) {
            for (BaseView v : page.getArrLauncher()) {
                if (v.getApps() instanceof ItemApplication && PKG.equals(((ItemApplication) v.getApps()).getPkg())) {
                    return (ViewApp) v;
                }
            }
        }
        throw new AssertionError("no mail icon");
    }

    /** The text of the mail icon's badge, "" when none shows. */
    private static String badge(HomeActivity home) {
        return text(mailIcon(home).tvNotification);
    }

    private static String text(TextView tv) {
        // A missing or not visible badge reads as "".
        return tv == null || tv.getVisibility() != View.VISIBLE ? "" : tv.getText().toString();
    }

    @Test
    public void postedNotificationsAreCountedSavedAndShownAlsoOnFolders() throws Exception {
        HomeActivity home = startHome();
        // placeItem returns the view it placed, so the folder badge can be read directly.
        ViewApp folder = (ViewApp) home.viewOrg.placeItem(new ItemFolder((ItemApplication) mailIcon(home).getApps(), "Mail"));
        assertEquals("", badge(home));
        post(1);
        post(2);
        assertEquals("2", badge(home));
        assertEquals("2", text(folder.tvNotification));
        // The first saved entry holds the mail package's count of 2.
        assertEquals(2, MyShare.getDataNotification(context).get(0).count);
        remove(1);
        assertEquals("1", badge(home));
        assertEquals("1", text(folder.tvNotification));
    }

    @Test
    public void folderMadeByDropShowsTheSumAtOnce() throws Exception {
        String news = "com.example.news";
        install(news);
        HomeActivity home = startHome();
        // Mail gets 2 notifications and news gets 1, so the folder made from both should show 3.
        post(1);
        post(2);
        post(news, 3);
        PageAppsView page = home.viewOrg.arrPage.get(0);
        ViewApp mail = mailIcon(home);
        int at = page.getArrLauncher().indexOf(mail);
        for (BaseView v : page.getArrLauncher()) {
            if (news.equals(((ItemApplication) v.getApps()).getPkg())) {
                // Dropping the mail icon onto the news icon makes the folder. It is read back from
                // the mail icon's former index.
                page.replaceViewDrop(mail, (ViewApp) v);
                break;
            }
        }
        ViewApp folder = (ViewApp) page.getArrLauncher().get(at);
        assertEquals("3", text(folder.tvNotification));
        post(news, 4);
        assertEquals("4", text(folder.tvNotification));
    }

    @Test
    public void badgeSwitchInSettingsRemovesAndRestoresBadges() throws Exception {
        HomeActivity home = startHome();
        post(1);
        CompoundButton badges = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mSBages);
        badges.setPressed(true);
        badges.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", badge(home));
        post(2);
        assertEquals("", badge(home));
        badges.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", badge(home));
    }

    @Test
    public void homeStartedLaterAsksForTheCounts() throws Exception {
        post(1);
        post(2);
        post(3);
        assertEquals("3", badge(startHome()));
    }
}
