/*
 * Drives the home screen through synthetic input. setUp installs twelve launcher apps, com.ex.a0
 * to com.ex.a11, starts HomeActivity, waits up to 10 seconds for pageLibrary and keeps its
 * ViewOrg. tap sends a down and an up event with 700 ms of looper time between them for a long
 * press, or 50 ms otherwise. drag replays a DragEvent sequence into ViewOrg, with optional pauses.
 * Touch points are aimed at icon centres using a cell of 23% by 24.4% of the screen width. The
 * tests cover the app menu, edit mode, moves, folders, folder pages and installed shortcuts.
 */
package com.dortanix.widget.folder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.item.ItemShortcut;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.longapp.ViewLongApp;
import com.dortanix.widget.view.longapp.custom.ViewItemShortcut;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ViewApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.time.Duration;
import java.util.ArrayList;

/** Edit mode, drag and drop, folders, app menu and shortcuts, each by touch (or drag events, or broadcasts) on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FolderJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private ViewOrg org;
    private final int sw = ctx.getResources().getDisplayMetrics().widthPixels;
    /**
     * Assumed icon cell size. On a 1080 px screen w is 248.4 and h is 263.52.
     */
    private final float w = sw * 23f / 100, h = sw * 24.4f / 100;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 12; i++) {
            ComponentName c = new ComponentName("com.ex.a" + i, "com.ex.a" + i + ".Main");
            shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (home.viewOrg.pageLibrary == null && System.currentTimeMillis() < end) {
            idle(0);
            Thread.sleep(5);
        }
        org = home.viewOrg;
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs what falls due; 0 runs only the tasks
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v, float x, float y, boolean longPress) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // 700 ms of looper time is meant to pass the long-press delay, while 50 ms stays a plain
        // tap.
        idle(longPress ? 700 : 50);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(0);
    }

    private void tapView(View parent, BaseView v, boolean longPress) {
        // A view's translation is its cell's top-left corner, so adding half a cell hits its
        // centre.
        tap(parent, v.getTranX() + w / 2, v.getTranY() + h / 2, longPress);
    }

    private ViewApp icon(String pkg) {
        // Searches only the page now shown and returns null if the package is not there.
        for (BaseView v : org.arrPage.get(org.pageShow).getArrLauncher()) {
            if (v.getApps() instanceof ItemApplication && ((ItemApplication) v.getApps()).getPkg().equals(pkg)) return (ViewApp) v;
        }
        return null;
    }

    /**
     * Arguments are x,y Float pairs, or a Long that pauses that many ms. Because i advances by
     * two, a Long also passes over the element after it; the tests only use it last.
     */
    private void drag(Object... xy) {
        ev(DragEvent.ACTION_DRAG_STARTED, 0, 0);
        float x = 0, y = 0;
        for (int i = 0; i < xy.length; i += 2) {
            if (xy[i] instanceof Long) {
                idle((Long) xy[i]);
                continue;
            }
            x = (Float) xy[i];
            y = (Float) xy[i + 1];
            ev(DragEvent.ACTION_DRAG_LOCATION, x, y);
        }
        // Drops at the last location given, then ends the drag and idles 400 ms for the
        // animations.
        ev(DragEvent.ACTION_DROP, x, y);
        ev(DragEvent.ACTION_DRAG_ENDED, 0, 0);
        idle(400);
    }

    private void ev(int action, float x, float y) {
        org.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
    }

    private ViewGroup menu() {
        // The long-press menu is a ViewLongApp added as the last child of ViewOrg. Its first child
        // is the card, and null means no menu is open.
        View v = org.getChildAt(org.getChildCount() - 1);
        return v instanceof ViewLongApp ? (ViewGroup) ((ViewLongApp) v).getChildAt(0) : null;
    }

    @Test
    public void longPressAppShowsShortcutsAndRemove() throws Exception {
        Context other = ctx.createPackageContext("com.ex.a1", 0);
        // Gives com.ex.a1 one dynamic shortcut, so its card should have two rows: the shortcut and
        // remove.
        shadowOf(ctx.getSystemService(LauncherApps.class)).addDynamicShortcut(new ShortcutInfo.Builder(other, "s1")
                .setShortLabel("Compose").setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ex://compose"))).build());
        tapView(org, icon("com.ex.a1"), true);
        ViewGroup card = menu();
        assertEquals(2, card.getChildCount());
        card.getChildAt(1).performClick();
        Intent del = shadowOf(home.getApplication()).getNextStartedActivity();
        // Remove asks the system to uninstall com.ex.a1 and closes the menu.
        assertEquals(Intent.ACTION_DELETE, del.getAction());
        assertEquals("package:com.ex.a1", del.getDataString());
        assertNull(menu());
        tapView(org, icon("com.ex.a1"), true);
        assertTrue(menu().getChildAt(0) instanceof ViewItemShortcut);
        menu().getChildAt(0).performClick();
        assertNull(menu());
        // A row with an icon but no shortcut info is still shown.
        assertTrue(new ViewItemShortcut(ctx).setData(new ItemShortcut(null, new ColorDrawable()), null));
    }

    @Test
    public void longPressEmptyEntersEditModeAndTapLeavesIt() {
        // A point low on the screen, 80% of the height, where a long press enters edit mode, as
        // the assert shows.
        float y = ctx.getResources().getDisplayMetrics().heightPixels * 0.8f;
        tap(org, 10, y, true);
        assertEquals(StatusView.RING, org.status);
        assertEquals(StatusView.RING, org.arrPage.get(0).status);
        tap(org, 10, y, false);
        assertEquals(StatusView.DEFAULT, org.status);
        tap(org, 10, y, true);
        // A new MAIN intent to the home activity also leaves edit mode.
        home.onNewIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(StatusView.DEFAULT, org.status);
    }

    @Test
    public void dragMovesAppToCellAndNextPageAndIsSaved() {
        // Enters edit mode first, so the next long press starts a drag.
        tap(org, 10, 400, true);
        ViewApp a0 = icon("com.ex.a0");
        tapView(org, a0, true);
        assertEquals(View.INVISIBLE, a0.getVisibility());
        // Into the third cell of the first row, off the centre of the app there.
        float x = w * 2.1f + sw * 4f / 100;
        drag(x, a0.getTranY() + h / 10);
        assertEquals(View.VISIBLE, a0.getVisibility());
        assertEquals(a0, org.arrPage.get(0).getArrLauncher().get(2));
        // Example at 1080 px: the drop x is 564.84, and the icon settles 0.1w to the left at 540,
        // the third cell's left edge. The tolerance is one pixel.
        assertEquals(x - w * 0.1f, a0.getTranX(), 1);
        tapView(org, a0, true);
        // Holding 700 ms at the right edge creates a second page and moves there, so the drop
        // lands on page 1.
        drag((float) sw - 2, 300f, 700L);
        assertEquals(2, org.arrPage.size());
        assertEquals(1, org.pageShow);
        assertTrue(org.arrPage.get(1).getArrLauncher().contains(a0));
        // The database is read back directly to check that both pages and a0's new place were
        // saved.
        ArrayList<ArrayList<ItemDataSave>> saved = new MyDatabase(ctx).load();
        assertEquals(2, saved.size());
        assertEquals("com.ex.a0", saved.get(1).get(0).itemDataApp.getPkg());
    }

    @Test
    public void dropOnAppMakesFolderThenTapOpensItAndOneLeftDissolves() {
        tap(org, 10, 400, true);
        ViewApp a0 = icon("com.ex.a0"), a1 = icon("com.ex.a1");
        tapView(org, a0, true);
        // Dropping a0 on a1's centre turns that cell into a two-app folder named "New folder". a0
        // then leaves the page's list.
        drag(a1.getTranX() + w / 2, a1.getTranY() + h / 2);
        BaseView folder = org.arrPage.get(0).getArrLauncher().get(0);
        ItemFolder item = (ItemFolder) folder.getApps();
        assertEquals("New folder", item.getLabel());
        assertEquals(2, item.getContents().size());
        assertNotNull(((ViewApp) folder).imIcon.getDrawable());
        assertFalse(org.arrPage.get(0).getArrLauncher().contains(a0));
        // A short tap on an empty spot leaves edit mode, so tapping the folder opens it instead of
        // starting a drag.
        tap(org, 10, 400, false);
        tapView(org, folder, false);
        assertNotNull(org.viewFolder);
        ViewApp in = org.viewFolder.arrPage.get(0).getArrApps().get(1);
        // The second app in the folder is a0, and tapping it launches that package.
        tap(org.viewFolder, in.getTranX() + w / 2, in.getTranY() + h / 2, false);
        assertEquals("com.ex.a0", shadowOf(home.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        home.onBackPressed();
        assertNull(org.viewFolder);
        // Hiding a1 leaves one app, so the folder cell goes back to a0's own item.
        org.hideApp("com.ex.a1", "com.ex.a1.Main");
        idle(400);
        assertEquals(a0.getApps(), folder.getApps());
    }

    @Test
    public void folderPagesSwipeAndDragOutOfIt() {
        ViewApp f = icon("com.ex.a0");
        ItemFolder item = new ItemFolder((ItemApplication) f.getApps(), "F");
        // a0 plus a1 to a10 make eleven apps, which the folder view splits over two pages.
        for (int i = 1; i < 11; i++) item.add(new ItemApplication("A" + i, "com.ex.a" + i, "com.ex.a" + i + ".Main", 0));
        f.setApps(item);
        tapView(org, f, false);
        assertEquals(2, org.viewFolder.arrPage.size());
        touch(org.viewFolder, MotionEvent.ACTION_DOWN, 250, 100);
        // A 230 px swipe to the left moves the folder to its second page.
        touch(org.viewFolder, MotionEvent.ACTION_MOVE, 20, 100);
        touch(org.viewFolder, MotionEvent.ACTION_UP, 20, 100);
        idle(400);
        assertEquals(1, org.viewFolder.pageShow);
        tap(org.viewFolder, 5, 5, true);
        assertEquals(StatusView.RING, org.status);
        ViewApp in = org.viewFolder.arrPage.get(1).getArrApps().get(0);
        View fv = org.viewFolder;
        tap(fv, in.getTranX() + w / 2, in.getTranY() + h / 2, true);
        // Dropped back in the folder's middle, the app stays inside, still last at index 10.
        drag(fv.getLeft() + fv.getWidth() * 0.5f, fv.getTop() + h / 2);
        assertEquals(in.getApps(), item.getContents().get(10));
        tap(fv, in.getTranX() + w / 2, in.getTranY() + h / 2, true);
        // Dropping at the top-left corner, outside the folder, closes it and puts the app on page
        // 0, leaving ten in the folder.
        drag(5f, 5f);
        assertNull(org.viewFolder);
        assertEquals(10, item.getContents().size());
        assertTrue(org.arrPage.get(0).getArrLauncher().stream().anyMatch(v -> v.getApps() == in.getApps()));
    }

    @Test
    public void installedShortcutOpensAndUninstallRemovesIt() {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")).setPackage("com.ex.a3");
        // Uses the INSTALL_SHORTCUT broadcast with a target intent and the name "Site". The icon
        // is found by that label.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Site");
        ctx.sendBroadcast(install);
        idle(0);
        ViewApp v = null;
        for (BaseView b : org.arrPage.get(0).getArrLauncher()) if ("Site".equals(b.getApps().getLabel())) v = (ViewApp) b;
        tapView(org, v, false);
        assertEquals("https://example.org/", shadowOf(home.getApplication()).getNextStartedActivity().getDataString());
        // Uninstalling with the same target intent removes the icon from page 0.
        ctx.sendBroadcast(new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target));
        idle(400);
        assertFalse(org.arrPage.get(0).getArrLauncher().contains(v));
    }
}
