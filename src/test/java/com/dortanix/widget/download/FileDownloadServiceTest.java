/*
 * Tests the animation-pack downloader against a JDK HttpServer on a free loopback port. The server
 * answers each path from the files map, returning 404 when there is no entry, and logs every
 * requested path in asked. download builds a request the way the home screen does: fetch name.zip
 * into the pack folder, unzip into a folder of the same name, delete the zip. Listener callbacks
 * are recorded as strings, and the main looper is polled until completed, failed or 10 seconds.
 * serveRemoteConfig routes the remote config to this server; tearDown clears that and stops the
 * server.
 */
package com.dortanix.widget.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dortanix.widget.HomeActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.item.ItemDownload;
import com.dortanix.widget.service.FileDownloadService;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.view.page.app.ViewWidgetWeather;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Widget animation packs: download from a local server, unzip into the pack folder, failures. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Response bodies by request path. Tests fill this before downloading.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Callback names in arrival order, for example "started", "progress 37", "completed". Cleared
     * by each download.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> asked = new ArrayList<>();
    private HttpServer server;
    private String path;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the address is read back when URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends a 404 with no body; found files get their exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Root of the pack folder. Zips and unzipped packs are checked under it.
        path = OtherUtils.makePathAnimWidget(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("remoteconfig.url");
    }

    /** Remote config, served here, names this server's pack list. */
    private void serveRemoteConfig(String packs) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The config JSON's anim_url points at /packs.json on this same server.
        files.put("/rc", ("{\"anim_url\":\"" + base + "/packs.json\"}").getBytes());
        files.put("/packs.json", packs.getBytes());
        // Setting remoteconfig.url sends the config fetch to /rc here; tearDown clears it again.
        System.setProperty("remoteconfig.url", base + "/rc");
    }

    /**
     * Arguments come as entry name and text pairs; a null text writes an empty entry.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes());
                }
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Downloads /name.zip as HomeActivity does and waits for the last callback. */
    private void download(String name) throws Exception {
        events.clear();
        // The names line up: /clock.zip is saved as path/clock.zip and unzipped into path/clock.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".zip";
        FileDownloadService.DownloadRequest request = new FileDownloadService.DownloadRequest(url, path + "/" + name + ".zip");
        request.setRequiresUnzip(true);
        request.setDeleteZipAfterExtract(true);
        request.setUnzipAtFilePath(path + "/" + name);
        FileDownloadService.FileDownloader.getInstance(request, new FileDownloadService.OnDownloadStatusListener() {
            @Override
            public void onDownloadProgress(int progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onDownloadStarted() {
                events.add("started");
            }

            @Override
            public void onDownloadCompleted() {
                events.add("completed");
            }

            @Override
            public void onDownloadFailed() {
                events.add("failed");
            }
        }).download(context);
        long end = System.currentTimeMillis() + 10000;
        // Stops on either final callback, or after 10 seconds so a hung download fails the asserts
        // instead of blocking.
        while (!events.contains("completed") && !events.contains("failed") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void packIsDownloadedUnzippedWithFoldersAndZipDeleted() throws Exception {
        // 100000 bytes from a seeded Random give the same large entry every run, which is enough
        // for several progress callbacks.
        byte[] frame = new byte[100000];
        new Random(1).nextBytes(frame);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // An explicit directory entry, so unzip must create folders and also nested paths.
            out.putNextEntry(new ZipEntry("frames/"));
            out.putNextEntry(new ZipEntry("frames/day/1.png"));
            out.write(frame);
            out.putNextEntry(new ZipEntry("info.txt"));
            out.write("clock".getBytes());
        }
        files.put("/clock.zip", bytes.toByteArray());

        download("clock");

        assertEquals("started", events.get(0));
        // More than four events means started, several progress steps including 100, and
        // completed.
        assertTrue(events.size() > 4 && events.contains("progress 100"));
        assertEquals("completed", events.get(events.size() - 1));
        assertArrayEquals(frame, Files.readAllBytes(new File(path, "clock/frames/day/1.png").toPath()));
        assertEquals("clock", new String(Files.readAllBytes(new File(path, "clock/info.txt").toPath())));
        // With deleteZipAfterExtract on, only the unzipped folder remains.
        assertFalse(new File(path, "clock.zip").exists());
    }

    @Test
    public void badZipMissingFileAndEntryOutsideFolderFailLeavingNothing() throws Exception {
        // A body that is not a zip must fail and leave neither the target folder nor the zip.
        files.put("/bad.zip", "not a zip".getBytes());
        download("bad");
        assertEquals("failed", events.get(events.size() - 1));
        assertFalse(new File(path, "bad").exists() || new File(path, "bad.zip").exists());

        // No entry in files means a 404, which must fail without leaving a zip file.
        download("missing");
        assertEquals("failed", events.get(events.size() - 1));
        assertFalse(new File(path, "missing.zip").exists());

        // Half unzipped when the second entry fails: the weather pack is not taken as present.
        files.put("/weather.zip", zip("day/1.png", "x", "../evil.txt", "x"));
        download("weather");
        assertEquals("failed", events.get(events.size() - 1));
        // "../evil.txt" would resolve into the pack root itself, so that file must not exist.
        assertFalse(new File(path, "evil.txt").exists() || new File(path, "weather.zip").exists());
        assertFalse(ViewWidgetWeather.hasAnim(context));
    }

    @Test
    public void packListIsReadFromTheRemoteConfigUrl() throws Exception {
        serveRemoteConfig("[{\"name\":\"weather\",\"data\":\"k1/weather.zip\"}]");
        List<ArrayList<ItemDownload>> result = new ArrayList<>();
        // The pack list arrives through a callback, so the result list is polled until it is
        // filled.
        OtherUtils.getItemAnimation(result::add);
        long end = System.currentTimeMillis() + 10000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("weather", result.get(0).get(0).getName());
        assertEquals("k1/weather.zip", result.get(0).get(0).getData());
    }

    @Test
    public void homeQueueStartsOnlineAndOfflineOnlyToastsNoInternet() throws Exception {
        // An empty pack list means nothing to download, so the loading dialog should close on its
        // own.
        serveRemoteConfig("[]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Waits for the startup loading dialog to close first, so the check below sees the dialog
        // opened by onDownloadAnim.
        while (home.dialogLoad.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        home.viewOrg.getOrgResult().onDownloadAnim();
        assertTrue(home.dialogLoad.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // With no pack to fetch the dialog closes.
        end = System.currentTimeMillis() + 10000;
        while (home.dialogLoad.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse(home.dialogLoad.isShowing());
        // Proves the queue really fetched the pack list from this server.
        assertTrue(asked.contains("/packs.json"));

        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.viewOrg.getOrgResult().onDownloadAnim();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(home.dialogLoad.isShowing());
        // Offline, nothing is written: the pack folder stays empty.
        assertEquals(0, new File(path).list().length);
    }
}
