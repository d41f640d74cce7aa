/*
 * Runs the wallpaper screens under Robolectric against a loopback HttpServer started once per
 * class, which serves a generated PNG and the JSON lists the screens fetch. Before each test the
 * Global list URLs are pointed at that server and the cached lists are cleared, so every test
 * loads its data afresh. Tests build activities, click their views and follow the chain of started
 * intents with started(). waitFor sleeps in real time so the server and background threads can
 * answer, and advances the main looper so their results get posted. The gallery test feeds picked
 * images through content resolver stream suppliers and runs UCrop's own activity.
 */
package com.dortanix.widget.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.ui.main.MainActivity;
import com.dortanix.widget.ui.wallpaper.ActivityShowWallpaper;
import com.dortanix.widget.ui.wallpaper.ActivityWallpaper;
import com.dortanix.widget.ui.wallpaper.SubCategoryActivity;
import com.dortanix.widget.ui.wallpaper.WPActivity;
import com.dortanix.widget.utils.Global;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The wallpaper screens, fed by a local server that remote-config URLs point at. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Shared by every test in the class: the server, its base URL, the PNG bytes and the
     * path-to-body map the handler serves.
     */
    private static HttpServer server;
    private static String base;
    private static byte[] png;
    private static final Map<String, byte[]> pages = new HashMap<>();
    private static int run;

    @BeforeClass
    public static void serve() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 60x40 image is enough for the screens to decode, set, crop and save.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String img = base + "/img.png";
        pages.put("/img.png", png);
        // The three URLs differ only by query string. The handler looks up by path, so all three
        // serve the same PNG while the screens treat them as three wallpapers, e.g. item 2 of the
        // list opens ?3.
        pages.put("/wp", ("{\"data\":[\"" + img + "?1\",\"" + img + "?2\",\"" + img + "?3\"]}").getBytes(StandardCharsets.UTF_8));
        String wall = "{\"thumb\":\"" + img + "?t\",\"url\":\"" + img + "?full\"}";
        // Two iOS sets, the second holding two wallpapers; each entry points thumb and full at the
        // same PNG with different queries, so a test can tell which URL was passed on.
        pages.put("/ios", ("{\"data\":[{\"catname\":\"iOS 11\",\"data\":[" + wall + "]},{\"catname\":\"iOS 12\",\"data\":["
                + wall + "," + wall + "]}]}").getBytes(StandardCharsets.UTF_8));
        // Remote config body naming the three list URLs; it is only read when remoteconfig.url
        // points at /rc.
        pages.put("/rc", ("{\"wp_url\":\"" + base + "/wp\",\"ios_wp_url\":\"" + base + "/ios\",\"ctgry_wp_url\":\"" + base + "/cat\"}")
                .getBytes(StandardCharsets.UTF_8));
        // Two categories: Nature with one wallpaper and City with none.
        pages.put("/cat", ("{\"data\":[{\"catname\":\"Nature\",\"data\":[" + wall + "]},{\"catname\":\"City\",\"data\":[]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server.createContext("/", exchange -> {
            // getPath drops the query, so img.png?full still finds the PNG; unknown paths such as
            // /missing get a 404, and the -1 length sends no body.
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        // The property is set in one test only and would otherwise remain for later tests in the
        // same JVM.
        System.clearProperty("remoteconfig.url");
    }

    @Before
    public void remoteConfig() {
        // Statics outlive each test, so the URLs and the three cached lists are reset every time.
        Global.wp_url = base + "/wp";
        Global.ios_wp_url = base + "/ios";
        Global.ctgry_wp_url = base + "/cat";
        Global.CategoryList.clear();
        Global.miOsWpData.clear();
        Global.mCategoryWpData.clear();
        // Global.isFastClick keeps the last click time across tests, while each test's clock restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++run));
        // Robolectric's own gallery streams cannot close on Java 17 without --add-opens java.io.
        for (int i = 1; i < 5; i++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerOutputStreamSupplier(Uri.parse("content://media/external/images/media/" + i), ByteArrayOutputStream::new);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        // Checks once before any sleep, then runs up to 200 rounds of 25 ms real sleep plus 25 ms
        // of looper time, about five seconds, and fails the test if the condition never holds.
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    private static Intent started(Activity a) throws InterruptedException {
        // An array holds the intent because the lambda cannot assign a local. Each check consumes
        // the next started intent, so the one returned is the first not taken by an earlier call.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Lets Global.isFastClick pass for the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next[0];
    }

    private static View item(RecyclerView rv, int pos) {
        // A RecyclerView creates holders only during layout, so it is measured and laid out at
        // 1000x3000 first; a position outside that area would have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static RecyclerView content(Activity a) {
        // Takes the first child of the content frame, which SubCategoryActivity is expected to
        // fill with its list.
        return (RecyclerView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void setsAndTabsOpenTheirThumbnails() throws Exception {
        // The settings' wallpaper option reads the list URLs from remote config first.
        Global.wp_url = "";
        // wp_url is emptied so the list URLs can come only from the remote config served at /rc.
        System.setProperty("remoteconfig.url", base + "/rc");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the intents started during setup, so started() returns the one from the wallpaper
        // click.
        shadowOf(m).clearNextStartedActivities();
        m.findViewById(R.id.mLLWallpaper).performClick();
        Intent wp = started(m);
        assertEquals(WPActivity.class.getName(), wp.getComponent().getClassName());
        WPActivity a = Robolectric.buildActivity(WPActivity.class, wp).setup().get();
        // The tabs come from /cat, and the first is expected to be City, the last category in that
        // JSON.
        waitFor(() -> a.tabLayout.getTabCount() == 2);
        assertEquals("City", ((TextView) a.tabLayout.getTabAt(0).getCustomView()).getText().toString());
        assertEquals(8, a.recyclerView.getAdapter().getItemCount());

        // The first tile (iOS 18) opens the last set of the JSON, with its two wallpapers.
        item(a.recyclerView, 0).performClick();
        Intent sub = started(a);
        assertEquals(SubCategoryActivity.class.getName(), sub.getComponent().getClassName());
        SubCategoryActivity s = Robolectric.buildActivity(SubCategoryActivity.class, sub).setup().get();
        assertEquals(2, content(s).getAdapter().getItemCount());
        item(content(s), 1).performClick();
        // Item 1 of the set passes the full image URL, not its thumbnail, on to the viewer.
        assertEquals(base + "/img.png?full", started(s).getStringExtra("data_show_app"));

        // The second tab, Nature, opens a set holding its single wallpaper.
        a.tabLayout.getTabAt(1).getCustomView().performClick();
        s = Robolectric.buildActivity(SubCategoryActivity.class, started(a)).setup().get();
        assertEquals(1, content(s).getAdapter().getItemCount());
    }

    @Test
    public void showWallpaperSetsSavesSharesAndCloses() throws Exception {
        Intent intent = new Intent().putExtra("data_show_app", base + "/img.png");
        ActivityShowWallpaper a = Robolectric.buildActivity(ActivityShowWallpaper.class, intent).setup().get();
        // The button row is the second child of the screen's root; its children are expected to be
        // close, set, save and share, in that order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        buttons.getChildAt(1).performClick();
        waitFor(() -> a.getString(R.string.wallpaper_applied).equals(ShadowToast.getTextOfLatestToast()));
        // Setting goes through WallpaperManager, whose shadow then holds a system bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        buttons.getChildAt(2).performClick();
        waitFor(() -> a.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));

        buttons.getChildAt(3).performClick();
        Intent send = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));

        buttons.getChildAt(0).performClick();
        // Close finishes the activity at once, with no wait.
        assertTrue(a.isFinishing());
    }

    @Test
    public void galleryPickIsCroppedSavedAndShown() throws Exception {
        WPActivity a = Robolectric.buildActivity(WPActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        // The pick is started with request code 3, and its result must carry a URI the resolver
        // can open, so the PNG is registered for that URI.
        a.OnGalleryClick(null);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(3, pick.requestCode);
        Uri picked = Uri.parse("content://picker/1");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Creating UCropActivity runs the crop at once: it sets RESULT_OK and writes a non-empty
        // output file.
        UCropActivity c = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(new File(UCrop.getOutput(shadowOf(c).getResultIntent()).getPath()).length() > 0);

        // Two seconds of looper time, as after each started(), and a clear of earlier intents come
        // before the crop result is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sa.clearNextStartedActivities();
        sa.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        Intent show = started(a);
        assertEquals(ActivityShowWallpaper.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getStringExtra("data_show_app").startsWith("content://"));

        // A gallery that cannot be written makes the next save fail.
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(Uri.parse("content://media/external/images/media/2"), () -> new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("storage full");
            }
        });
        // The same crop result is delivered again; this time the write goes to the failing stream,
        // and an error toast is expected instead of the viewer.
        sa.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitFor(() -> a.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));

        // A screen recreated while the crop was open saves and shows the crop too.
        for (Activity again : new Activity[]{Robolectric.buildActivity(WPActivity.class).setup().get(),
                Robolectric.buildActivity(ActivityWallpaper.class).setup().get()}) {
            // The crop runs again for each screen before its result arrives, and both WPActivity
            // and ActivityWallpaper are expected to open the viewer.
            Robolectric.buildActivity(UCropActivity.class, crop.intent).create();
            shadowOf(again).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
            assertEquals(ActivityShowWallpaper.class.getName(), started(again).getComponent().getClassName());
        }
    }

    @Test
    public void setWallpaperActionListsEveryWallpaper() throws Exception {
        Intent set = new Intent(Intent.ACTION_SET_WALLPAPER);
        // The package manager resolves ACTION_SET_WALLPAPER to ActivityWallpaper, so the system's
        // wallpaper chooser can open it.
        assertEquals(ActivityWallpaper.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(set, 0).activityInfo.name);
        ActivityWallpaper a = Robolectric.buildActivity(ActivityWallpaper.class, set).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // /wp lists three URLs; the third tile opens the third, ?3.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        item(rv, 2).performClick();
        assertEquals(base + "/img.png?3", started(a).getStringExtra("data_show_app"));
    }

    @Test
    public void emptyOrUnreachableUrlsLeaveScreensEmpty() throws Exception {
        // An empty iOS URL, a list URL that answers 404, and an image that answers 404.
        Global.ios_wp_url = "";
        Global.wp_url = base + "/missing";
        WPActivity wp = Robolectric.buildActivity(WPActivity.class).setup().get();
        ActivityWallpaper aw = Robolectric.buildActivity(ActivityWallpaper.class).setup().get();
        Intent bad = new Intent().putExtra("data_show_app", base + "/missing.png");
        ActivityShowWallpaper show = Robolectric.buildActivity(ActivityShowWallpaper.class, bad).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        waitFor(() -> show.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        // With no data WPActivity shows no tabs and sets no adapter, while ActivityWallpaper keeps
        // an empty adapter.
        assertEquals(0, wp.tabLayout.getTabCount());
        assertNull(wp.recyclerView.getAdapter());
        assertEquals(0, ((RecyclerView) aw.findViewById(R.id.rv)).getAdapter().getItemCount());
        // An empty URL gives back an empty string.
        assertEquals("", Global.getTextWithUrl(""));
    }
}
