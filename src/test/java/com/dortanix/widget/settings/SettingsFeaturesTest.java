/*
 * Robolectric tests run the real home screen (HomeActivity) over fake installed apps, then open
 * each settings screen and check that its changes reach the home screen's views and outlast a
 * restart of the home screen. install() registers launcher activities com.app0, com.app1 and so
 * on; startHome() builds the home screen and alternates real sleeps with looper idling until its
 * app library, loaded on another thread, is ready, and open() does the same for a settings
 * activity. find(), click() and pick() locate views by class or text and go through the same
 * listeners a user's tap would. Most checks read the home screen's views right after idle(), which
 * is when the settings' changes have been applied.
 */
package com.dortanix.widget.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterApp;
import com.dortanix.widget.dialog.DialogChangeName;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.ActivityApplyTheme;
import com.dortanix.widget.ui.changeiconlabel.ChangeIconActivity;
import com.dortanix.widget.ui.changeiconlabel.ChangeLabelActivity;
import com.dortanix.widget.ui.hideapp.HideAppActivity;
import com.dortanix.widget.ui.layout.ActivityChangeLayout;
import com.dortanix.widget.ui.lockapp.ActivityLockApp;
import com.dortanix.widget.ui.lockapp.ActivityRequestPass;
import com.dortanix.widget.ui.main.MainActivity;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewAppClock;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings screens (label, icon, layout and theme, app lock), through the broadcasts that the home screen obeys. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeaturesTest {
    /**
     * The first installed package, which install() labels "App A"; most tests act on it.
     */
    private static final String P = "com.app0";
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;
    private ViewOrg org;

    /**
     * App i gets package com.app<i>, activity com.app<i>.Main and label "App " plus the letter 'A'
     * + i, so i = 0 gives "App A" and i = 1 "App B". The MAIN/LAUNCHER filter is what makes each
     * one show up as a launchable app.
     */
    private static void install(int n) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < n; i++) {
            String pkg = "com.app" + i;
            ActivityInfo ai = new ActivityInfo();
            ai.packageName = pkg;
            ai.name = pkg + ".Main";
            ai.nonLocalizedLabel = "App " + (char) ('A' + i);
            ai.applicationInfo = new ApplicationInfo();
            ai.applicationInfo.packageName = pkg;
            pm.addOrUpdateActivity(ai);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(new ComponentName(pkg, ai.name), f);
        }
    }

    private static void idle(long ms) {
        // Advances the shadow clock by ms and runs every main-looper task that comes due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts (or restarts) the home screen; its apps load on a thread. */
    private void startHome() throws Exception {
        // A second call replaces homeController, home and org with a new instance, which is how
        // tests check that a setting persists.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        org = home.viewOrg;
        // pageLibrary stays null until the background load finishes; up to 200 rounds of 20 ms
        // real sleep plus 20 ms of idling bound the wait at about four seconds of real time.
        for (int i = 0; i < 200 && org.pageLibrary == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(500);
    }

    private static <T extends Activity> T open(Class<T> c) throws Exception {
        T a = Robolectric.buildActivity(c).setup().get();
        // The real sleep gives the activity's background work time to run before idle() handles
        // what it posts.
        Thread.sleep(100);
        idle(300);
        return a;
    }

    private ViewApp homeApp() {
        for (PageAppsView page : org.arrPage) {
            // Searches every page's launcher views for the P package; throws AssertionError when
            // none holds it.
            for (BaseView v : page.getArrLauncher()) if (P.equals(((ItemApplication) v.getApps()).getPkg())) return (ViewApp) v;
        }
        throw new AssertionError();
    }

    private static <T extends View> List<T> find(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        // Depth-first, with the root first and each parent before its children, so index 0 in the
        // callers' lists is the topmost match in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    private static void click(View root, String text) {
        View v = find(root, TextView.class).stream().filter(t -> t.getText().toString().equals(text)).findFirst().get();
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle(100);
    }

    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle(100);
    }

    private void rename(ChangeLabelActivity a, String name) {
        // Taps the "App A" row, so it works only while P's label is still "App A"; in changeLabel
        // the blank first name is not saved, which keeps that row findable for the second rename.
        click(a.rv, "App A");
        DialogChangeName d = (DialogChangeName) ShadowDialog.getLatestDialog();
        d.edtName.setText(name);
        click(d.getWindow().getDecorView(), "OK");
    }

    private String homePath() {
        return ((ItemApplication) homeApp().getApps()).getPathIcon();
    }

    /** Taps "Hidden apps" in a new settings screen, over the paused home screen. */
    private ActivityController<MainActivity> settingsRow() {
        // Home is paused first, as it would be when settings opens on top of it.
        homeController.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves the clock on so the fast-click check does not drop this click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.get().findViewById(R.id.mLLHideApp).performClick();
        idle(100);
        return main;
    }

    /** As on a device: the home screen resumes before the closed settings screen is destroyed. */
    private void closeSettings(ActivityController<MainActivity> main) {
        // Order matters: settings finishes and pauses, home resumes, and only then is settings
        // stopped and destroyed.
        main.get().finish();
        main.pause();
        homeController.resume();
        main.stop().destroy();
    }

    @Test
    public void featureRowsOpenAgainAfterSettingsClosed() throws Exception {
        install(2);
        startHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<MainActivity> main = settingsRow();
        // The first visit opens HideAppActivity directly because home has already loaded the apps.
        assertEquals(HideAppActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        closeSettings(main);
        main = settingsRow();
        // The second visit shows the make-home dialog instead, and OK sends a HOME intent.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.ok_pre));
        assertTrue(shadowOf(main.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        closeSettings(main);
        // Waits up to about two seconds of real time for the application's app list to fill again
        // before the third visit.
        for (int i = 0; i < 200 && ((MyApplication) home.getApplication()).getArrApp().isEmpty(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        main = settingsRow();
        assertEquals(HideAppActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        HideAppActivity hide = open(HideAppActivity.class);
        // The hide-app screen must list "App B".
        assertTrue(find(hide.viewHideAppSetting, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("App B")));
    }

    @Test
    public void changeLabel() throws Exception {
        install(2);
        startHome();
        ChangeLabelActivity a = open(ChangeLabelActivity.class);
        rename(a, "  ");
        // A blank name stores no label for P.
        assertNull(MyShare.getLabelChange(a, P, P + ".Main"));
        rename(a, " Work ");
        // " Work " is trimmed to "Work" on the home screen.
        assertEquals("Work", homeApp().tvLabel.getText().toString());
        // Search must find P both by its new label and by its installed label, and the lower-case
        // keys show the match ignores case.
        for (String key : new String[]{"work", "app a"}) {
            org.pageLibrary.layoutSearchApp.onSearch(key);
            assertEquals(P, ((AdapterApp) org.pageLibrary.layoutSearchApp.getRvApp().getAdapter()).arrFilter.get(0).getPkg());
        }
        startHome();
        assertEquals("Work", homeApp().tvLabel.getText().toString());
    }

    @Test
    public void changeIcon() throws Exception {
        install(1);
        startHome();
        ChangeIconActivity a = open(ChangeIconActivity.class);
        click(a.rv, "App A");
        // Entry 1 turns P's home view into a ViewAppClock.
        pick(1);
        assertTrue(homeApp() instanceof ViewAppClock);
        File src = new File(a.getCacheDir(), "pick.png");
        // A 300×200 PNG in the cache stands in for the image the user picks.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(src));
        click(a.rv, "App A");
        pick(0);
        ShadowActivity sa = shadowOf(a);
        // Answering the pick request with the file URI makes the screen start uCrop with
        // REQUEST_CROP.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop activity is only created, and whatever result intent it holds is handed back as
        // the crop result.
        UCropActivity c = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        sa.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        idle(100);
        String path = MyShare.getPathIcon(a, P, P + ".Main");
        // The saved icon file must be non-empty, P's view must be a plain ViewApp again and its
        // icon path must match the one stored.
        assertTrue(new File(path).length() > 0);
        assertEquals(ViewApp.class, homeApp().getClass());
        assertEquals(path, homePath());
        startHome();
        assertEquals(path, homePath());
        click(a.rv, "App A");
        // Entry 3 clears P's custom icon, leaving no icon path.
        pick(3);
        assertNull(homePath());
    }

    private ActivityChangeLayout layout(int apps) throws Exception {
        install(apps);
        startHome();
        return open(ActivityChangeLayout.class);
    }

    private static void seek(ActivityChangeLayout a, int index, int progress) {
        SeekBar bar = find(a.llMain, SeekBar.class).get(index);
        bar.setProgress(progress);
        // setProgress alone does not fire onStopTrackingTouch, so the registered listener's
        // callback is called directly, as the end of a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
    }

    private static boolean toggle(ActivityChangeLayout a, int index) {
        SwitchCompat sw = find(a.llMain, SwitchCompat.class).get(index);
        sw.performClick();
        idle(100);
        // Returns the switch's state after the click.
        return sw.isChecked();
    }

    @Test
    public void iconAndLabelSize() throws Exception {
        ActivityChangeLayout a = layout(1);
        int w = a.getResources().getDisplayMetrics().widthPixels;
        seek(a, 0, 20); // 80 % of the normal icon (15 % of the width)
        seek(a, 1, 20); // label 4 % of the width
        // For a 480-pixel width: 480 × 15 / 100 = 72, then 72 × 80 / 100 = 57.6, truncated to 57;
        // the label is 480 × 4 / 100 = 19.2, checked within 0.5.
        assertEquals((int) (w * 15f / 100 * 80 / 100), homeApp().imIcon.getLayoutParams().width);
        assertEquals(w * 4f / 100, homeApp().tvLabel.getTextSize(), 0.5);
        startHome();
        assertEquals(w * 4f / 100, homeApp().tvLabel.getTextSize(), 0.5);
    }

    @Test
    public void themeAndLabelColour() throws Exception {
        ActivityChangeLayout a = layout(1);
        EditText edt = find(org.getViewSearch(), EditText.class).get(0);
        // The search text starts black; switching off the first toggle turns it white.
        assertEquals(Color.BLACK, edt.getCurrentTextColor());
        assertFalse(toggle(a, 0));
        assertEquals(Color.WHITE, edt.getCurrentTextColor());
        // The colour swatch is found by its ColorDrawable colour; the label colour must reach P's
        // home view, outlast a restart and leave the theme switch off.
        find(a.llMain, View.class).stream().filter(v -> v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == 0xFFE53935).findFirst().get().performClick();
        idle(100);
        assertEquals(0xFFE53935, homeApp().tvLabel.getCurrentTextColor());
        startHome();
        assertEquals(0xFFE53935, homeApp().tvLabel.getCurrentTextColor());
        assertFalse(MyShare.getTheme(a));
    }

    @Test
    public void navigationBar() throws Exception {
        ActivityChangeLayout a = layout(1);
        View decor = home.getWindow().getDecorView();
        // The navigation bar starts hidden. After switching the second toggle on and calling
        // onWindowFocusChanged(true) the hide flag must be clear; switching it off hides the bar
        // again without that call.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(toggle(a, 1));
        home.onWindowFocusChanged(true);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        toggle(a, 1);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void phoneLayoutRelaysPages() throws Exception {
        ActivityChangeLayout a = layout(22);
        // With 22 apps everything fits on one page; after the click, page 0 holds 20 launchers,
        // the other 2 move to a second page whose first matrix row has length 5, and the split
        // outlasts a restart.
        assertEquals(1, org.arrPage.size());
        a.findViewById(5).performClick();
        idle(500);
        assertEquals(2, org.arrPage.size());
        assertEquals(5, org.arrPage.get(1).getMatrixApp()[0].length);
        assertEquals(20, org.arrPage.get(0).getArrLauncher().size());
        startHome();
        assertEquals(2, org.arrPage.size());
    }

    @Test
    public void applyOrCancel() throws Exception {
        ActivityChangeLayout a = layout(0);
        // Back on the layout screen sets RESULT_CANCELED.
        a.OnBackClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startActivityTheme opens the layout screen for a result; "Apply" finishes it, and
        // feeding its result code back makes the settings screen start ActivityApplyTheme, whose
        // button sends a HOME intent.
        main.startActivityTheme();
        idle(500);
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        a = Robolectric.buildActivity(ActivityChangeLayout.class, r.intent).setup().get();
        click(a.llMain, "Apply");
        assertTrue(a.isFinishing());
        shadowOf(main).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityApplyTheme.class.getName(), next.getComponent().getClassName());
        ActivityApplyTheme apply = Robolectric.buildActivity(ActivityApplyTheme.class, next).setup().get();
        click(apply.getWindow().getDecorView(), "Go to home screen");
        assertTrue(shadowOf(apply).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lockSettings() throws Exception {
        install(2);
        startHome();
        ActivityLockApp a = open(ActivityLockApp.class);
        a.edtPass.setText("12");
        a.edtPass2.setText("13");
        // Mismatched passwords save nothing.
        click(a.rlMain, "OK");
        assertNull(MyShare.getPassword(a));
        a.edtPass2.setText("12");
        click(a.rlMain, "OK");
        // The real sleep and idling let the work started by the matching OK finish before the
        // stored password is read.
        Thread.sleep(100);
        idle(300);
        assertEquals("12", MyShare.getPassword(a));
        // Tapping a row toggles its lock: "App B" becomes locked, heads arrLock and shows
        // ic_remove while unlocked "App A" shows ic_add; a second tap unlocks it.
        click(a.rlMain, "App B");
        assertTrue(MyShare.isLockApp(a, "com.app1", "com.app1.Main"));
        assertEquals("App B", a.arrLock.get(0).getLabel());
        assertEquals(R.drawable.ic_remove, lockMark(a, "App B"));
        assertEquals(R.drawable.ic_add, lockMark(a, "App A"));
        click(a.rlMain, "App B");
        assertFalse(MyShare.isLockApp(a, "com.app1", "com.app1.Main"));
    }

    /** The mark of an app's row on the lock screen. */
    private static int lockMark(ActivityLockApp a, String label) {
        TextView t = find(a.rlMain, TextView.class).stream().filter(x -> x.getText().toString().equals(label)).findFirst().get();
        // The mark is child 2 of the row that holds the label; its drawable's resource id is
        // returned.
        return shadowOf(((ImageView) ((ViewGroup) t.getParent()).getChildAt(2)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockedAppAsksPasswordFirst() throws Exception {
        install(1);
        startHome();
        MyShare.putLockApp(home, P, P + ".Main", true);
        // Launching a locked app must first start ActivityRequestPass for a result with request
        // code 53.
        org.launchApp((ItemApplication) homeApp().getApps());
        ShadowActivity sh = shadowOf(home);
        ShadowActivity.IntentForResult ask = sh.getNextStartedActivityForResult();
        assertEquals(ActivityRequestPass.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(53, ask.requestCode);
        // Drains the one remaining started intent; none follows, so the app itself is not launched
        // before the password result.
        sh.getNextStartedActivity();
        assertNull(sh.getNextStartedActivity());
        // Cancelling the password starts nothing, while RESULT_OK launches the P package.
        sh.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertNull(sh.getNextStartedActivity());
        sh.receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(P, sh.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void passwordRules() throws Exception {
        // checkNewPass returns the error's string resource id, or 0 when the passwords are
        // non-empty and equal.
        assertEquals(R.string.password_empty, ActivityLockApp.checkNewPass("", ""));
        assertEquals(R.string.password_not_match, ActivityLockApp.checkNewPass("1", "2"));
        assertEquals(0, ActivityLockApp.checkNewPass("1", "1"));
        MyShare.putPassword(RuntimeEnvironment.getApplication(), "pw");
        ActivityRequestPass p = open(ActivityRequestPass.class);
        // The stored password is "pw", so "PW" is refused with an error and the screen stays open,
        // showing the comparison is case-sensitive.
        p.edtPass.setText("PW");
        click(p.getWindow().getDecorView(), "OK");
        assertFalse(p.isFinishing());
        assertEquals("Wrong password", String.valueOf(p.edtPass.getError()));
        p.edtPass.setText("pw");
        click(p.getWindow().getDecorView(), "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }
}
