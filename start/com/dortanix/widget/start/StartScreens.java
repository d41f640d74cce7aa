/*
 * Registers six launcher apps with Robolectric's package manager, starts HomeActivity with a home
 * intent, and gives its background loading both real time and looper time to finish. It then
 * starts MainActivity and prints the visible view tree of each activity. install must run before
 * the home activity starts, so the apps exist when it reads them. Printing walks depth first from
 * the window's decor view, one line per view, and stops at any view that is hidden, empty or
 * wholly off screen, together with its children.
 */
package com.dortanix.widget.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric, the host here: a few apps are installed as a device has them,
 * the home screen is launched as the system launches its launcher, then the settings app from its
 * icon; each screen's visible views are printed (class, id, text, bounds on screen).
 * Run: mvn -B -q test -Dtest=StartScreens -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws InterruptedException {
        // Pairs of package name and launcher label.
        String[][] apps = {{"com.android.camera", "Camera"}, {"com.android.contacts", "Contacts"},
                {"com.android.deskclock", "Clock"}, {"com.android.calendar", "Calendar"},
                {"com.android.gallery3d", "Gallery"}, {"com.android.settings", "Settings"}};
        for (String[] a : apps) install(a[0], a[1]);

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup drives the activity through its start-up lifecycle until it is visible.
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The 100 rounds give the background thread up to about 2 s of real time in total, while
        // the paused main looper advances 10 s on its clock and runs each task that falls due.
        for (int i = 0; i < 100; i++) {
            // The apps are read on a background thread; the loading dialog closes when they are laid.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print("HomeActivity", activity);
        // MainActivity is started with no intent, and only its views are printed.
        print("MainActivity", Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Each app needs three registrations: the package itself, a launchable activity named after it
     * (com.android.camera.Main, for example) with a plain-text label so no resource lookup is
     * needed, and a MAIN/LAUNCHER filter so that launcher queries return the activity.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        // The activity shares the package's ApplicationInfo object, which ties it to the installed
        // package.
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    private void print(String title, Activity activity) {
        // Running 500 ms of pending main-thread work first lets layout and posted updates land
        // before any bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("== " + title + " ==");
        print(activity.getWindow().getDecorView(), 0);
    }

    private void print(View view, int depth) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        // The view and all its children are skipped when it is not VISIBLE, has no width or
        // height, or lies wholly outside the root; for example, a view at x -50 with width 50 ends
        // at 0 and is skipped.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0
                || at[0] >= root.getWidth() || at[1] >= root.getHeight()
                || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) return;
        // Two spaces of indent for each level of depth.
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids the code sets as numbers (123, 4440…) have no resource name.
            boolean named = view.getId() >>> 24 == 0x7f || view.getId() >>> 24 == 0x01;
            line.append(" #").append(named ? view.getResources().getResourceEntryName(view.getId()) : view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Bounds are printed as [x,y widthxheight] in screen pixels.
        line.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        // Children are visited in child order, one level deeper.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
