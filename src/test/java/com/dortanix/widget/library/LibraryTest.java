/*
 * Tests the App Library page, its search field, voice search and the category settings screen
 * through the real HomeActivity under Robolectric. start() installs five games, a maps app with an
 * accented label and one app with category -1, builds the home screen and waits for the library
 * page; swipeToLibrary() then drags across the decor view to reach it. find() collects visible
 * views of a type depth-first, tile() picks a library tile by category, and tap() sends a down and
 * an up through the window so hit testing runs as it does on a device. Later checks read
 * AdapterApp's arrFilter, the categories saved in MyShare and the apps reloaded through LoadApps.
 */
package com.dortanix.widget.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.adapter.AdapterApp;
import com.dortanix.widget.custom.LayoutApp;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.ui.library.AppLibraryActivity;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.folder.ViewFolder;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.library.ViewLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The App Library page, its search, voice search and the library settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private HomeActivity home;
    private ViewOrg org;

    private static void install(String pkg, String label, int category) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // This category decides which tile the app lands in unless a saved choice overrides it.
        pi.applicationInfo.category = category;
        spm.installPackage(pi);
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = pi.applicationInfo;
        spm.addOrUpdateActivity(ai);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // The checked exception is wrapped so that install needs no throws clause.
        try {
            spm.addIntentFilterForActivity(new ComponentName(pkg, ai.name), f);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep and 20 ms of looper time; the final assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(ok.getAsBoolean());
    }

    /** Five games, a maps app with an accent, one with no category; home loaded. */
    private void start() throws InterruptedException {
        for (int i = 1; i <= 5; i++) install("com.game" + i, "Game " + i, ApplicationInfo.CATEGORY_GAME);
        install("com.maps", "Café Maps", ApplicationInfo.CATEGORY_MAPS);
        install("com.notes", "Notes", -1);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        org = home.viewOrg;
        waitFor(() -> org.pageLibrary != null);
        idle(500);
    }

    private static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
        // Only the match itself must be visible; children of hidden views are still searched,
        // because the recursion ignores visibility.
        if (c.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, out);
        }
        return out;
    }

    private static void touch(View root, int action, float x, float y, long down) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up on the middle of v, as the window delivers it. */
    private void tap(View v) {
        int[] p = new int[2];
        // Window coordinates are used because the events go to the decor view, which routes them
        // down by hit testing.
        v.getLocationInWindow(p);
        View root = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, down);
        touch(root, MotionEvent.ACTION_UP, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, down);
        idle(50);
    }

    private void swipeToLibrary() {
        View root = home.getWindow().getDecorView();
        int w = root.getWidth();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, w - 5, 200, down);
        // Moves step 20 px leftward at y=200 from w-25 toward 5, then lift at x=5; the long idle
        // lets the page settle.
        for (int x = w - 25; x > 5; x -= 20) touch(root, MotionEvent.ACTION_MOVE, x, 200, down);
        touch(root, MotionEvent.ACTION_UP, 5, 200, down);
        idle(1000);
    }

    private ViewLibrary tile(int category) {
        for (ViewLibrary v : org.pageLibrary.getArrLibraryView()) {
            // A tile with no category item stands for -2; after Game 2 is launched, that tile
            // lists just Game 2.
            if (v.getItemCategory() == null ? category == -2 : v.getItemCategory().getCategory() == category) return v;
        }
        throw new AssertionError(category);
    }

    private ArrayList<String> labels(ViewLibrary tile) {
        ArrayList<String> out = new ArrayList<>();
        for (ViewApp v : find(tile, ViewApp.class, new ArrayList<>())) out.add(v.getApps().getLabel());
        return out;
    }

    private String startedPkg() {
        // Reading the next started activity consumes it, so each call checks a new launch.
        return shadowOf(home).getNextStartedActivity().getComponent().getPackageName();
    }

    @Test
    public void tilesShowCategoriesAndOpenApps() throws Exception {
        start();
        swipeToLibrary();
        assertEquals(0, org.pageLibrary.getTranslationX(), 1);
        assertEquals(1f, org.viewBlur.getAlpha(), 0.01);
        // three games, then a folder of the other two
        List<ViewApp> games = find(tile(0), ViewApp.class, new ArrayList<>());
        assertEquals(Arrays.asList("Game 1", "Game 2", "Game 3"), labels(tile(0)).subList(0, 3));
        assertEquals(2, ((ItemFolder) games.get(3).getApps()).getContents().size());
        assertEquals(Arrays.asList("Café Maps"), labels(tile(6)));
        // Notes was installed with category -1 and appears in the tile for that category.
        assertTrue(labels(tile(-1)).contains("Notes"));
        tap(games.get(1).imIcon);
        assertEquals("com.game2", startedPkg());
        assertEquals(Arrays.asList("Game 2"), labels(tile(-2)));
        // Tapping the folder's icon opens a ViewFolder holding its two apps.
        tap(games.get(3).imIcon);
        assertEquals(2, find(org, ViewFolder.class, new ArrayList<>()).get(0).getArrApp().size());
    }

    @Test
    public void searchFiltersByLabelAndOpens() throws Exception {
        start();
        swipeToLibrary();
        EditText edt = find(org.getViewSearch(), EditText.class, new ArrayList<>()).get(0);
        tap(edt);
        idle(400);
        assertTrue(org.pageLibrary.checkSearchShow());
        // Typing "cafe" matches "Café Maps", so the search ignores case and accents.
        edt.setText("cafe");
        idle(100);
        RecyclerView rv = org.pageLibrary.layoutSearchApp.getRvApp();
        assertEquals(1, ((AdapterApp) rv.getAdapter()).arrFilter.size());
        tap(find(rv, LayoutApp.class, new ArrayList<>()).get(0));
        assertEquals("com.maps", startedPkg());
        // Back closes the search, hides its results and clears the typed text.
        home.onBackPressed();
        idle(400);
        assertEquals(View.GONE, org.pageLibrary.layoutSearchApp.getVisibility());
        assertEquals("", edt.getText().toString());
        // a pull down at the top of the tiles (drag state, then bounce back) opens it again
        org.pageLibrary.handleOverScroll(null, 1, 3);
        assertTrue(org.pageLibrary.checkSearchShow());
    }

    @Test
    public void voiceTextLandsInSearch() throws Exception {
        start();
        swipeToLibrary();
        // The first visible ImageView in the search bar is the microphone, which starts
        // RECOGNIZE_SPEECH with request code 1.
        find(org.getViewSearch(), ImageView.class, new ArrayList<>()).get(0).performClick();
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.intent.getAction());
        assertEquals(1, r.requestCode);
        // The first phrase of the result becomes the search text and narrows the list to com.game4
        // alone.
        shadowOf(home).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("game 4"))));
        idle(400);
        assertTrue(org.pageLibrary.checkSearchShow());
        ArrayList<ItemApplication> found = ((AdapterApp) org.pageLibrary.layoutSearchApp.getRvApp().getAdapter()).arrFilter;
        assertEquals("com.game4", found.get(0).getPkg());
        assertEquals(1, found.size());
    }

    @Test
    public void settingsScreenMovesAppToItsTile() throws Exception {
        start();
        AppLibraryActivity a = Robolectric.buildActivity(AppLibraryActivity.class).setup().get();
        RecyclerView rv = find(a.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0);
        waitFor(() -> rv.getAdapter() != null);
        idle(100);
        // Clicking the Notes row opens a dialog listing categories; item position 4 matches the
        // category value 4 checked below.
        for (LayoutApp row : find(rv, LayoutApp.class, new ArrayList<>())) {
            if (find(row, TextView.class, new ArrayList<>()).get(0).getText().toString().equals("Notes")) row.performClick();
        }
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, 4, 4); // Social
        idle(100);
        // The move updates the live tiles, the saved choice and the category that LoadApps reports
        // for the package.
        assertEquals(Arrays.asList("Notes"), labels(tile(4)));
        assertTrue(!labels(tile(-1)).contains("Notes"));
        assertEquals(4, MyShare.getCategoryApp(a, "com.notes", "com.notes.Main", -1));
        for (ItemApplication app : LoadApps.loadApps(a, "com.notes")) assertEquals(4, app.getCategory());
    }

    @Test
    public void searchRuleLabelChangedLabelAccents() {
        ItemApplication cafe = new ItemApplication("Café", "p1", "c1", -1);
        ItemApplication mail = new ItemApplication("Mail", "p2", "c2", -1);
        // A changed label is searched as well: "zurich" finds it through accent folding, and
        // "mail" still matches the original label.
        mail.setLabelChange("Zürich Post");
        AdapterApp ad = new AdapterApp(new ArrayList<>(Arrays.asList(cafe, mail)), x -> { });
        ad.search("CAFE");
        assertEquals(Arrays.asList(cafe), ad.arrFilter);
        ad.search("café");
        assertEquals(Arrays.asList(cafe), ad.arrFilter);
        ad.search("zurich");
        assertEquals(Arrays.asList(mail), ad.arrFilter);
        ad.search("mail");
        assertEquals(Arrays.asList(mail), ad.arrFilter);
        ad.search("x");
        assertEquals(0, ad.arrFilter.size());
        // An empty query brings back the full list instead of matching nothing.
        ad.search("");
        assertEquals(2, ad.arrFilter.size());
    }

    @Test
    public void categoryMoveRule() throws Exception {
        start();
        // the moved app leaves every other tile and comes first in its new one
        org.changeLibrary("com.game5", "com.game5.Main", ApplicationInfo.CATEGORY_MAPS);
        assertEquals(Arrays.asList("Game 5", "Café Maps"), labels(tile(6)));
        // Four ViewApp entries remain in the games tile, and none of them is Game 5.
        assertEquals(4, find(tile(0), ViewApp.class, new ArrayList<>()).size());
        assertTrue(!labels(tile(0)).contains("Game 5"));
        // a saved choice wins over the app's own category; one without a tile is "other"
        MyShare.putCategoryApp(home, "p", "c", 8);
        assertEquals(-1, MyShare.getCategoryApp(home, "p", "c", 0));
        assertEquals(3, MyShare.getCategoryApp(home, "q", "c", 3));
    }
}
