/*
 * Runs a download and its optional unzip on a new thread per call, posting every listener callback
 * to the main looper. A DownloadRequest carries the URL, the target file and the unzip options.
 * FileDownloader.download starts the work: get streams the body to disk, then unzip extracts it.
 * On any exception the zip and the extract folder are deleted. deleteAll and unzip are the static
 * file helpers.
 */
package com.dortanix.widget.service;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads one file over HTTP on a background thread, optionally unzips it and deletes the zip,
 * and reports start, progress in percent, completion or failure on the main thread.
 */
public class FileDownloadService {

    public interface OnDownloadStatusListener {
        void onDownloadProgress(int progress);

        void onDownloadStarted();

        void onDownloadCompleted();

        void onDownloadFailed();
    }

    /**
     * unzipAtFilePath must be set whenever requiresUnzip is, since it becomes the extract folder.
     */
    public static class DownloadRequest {
        private final String url, localFilePath;
        private boolean requiresUnzip, deleteZipAfterExtract;
        private String unzipAtFilePath;

        public DownloadRequest(String url, String localFilePath) {
            this.url = url;
            this.localFilePath = localFilePath;
        }

        public void setRequiresUnzip(boolean requiresUnzip) {
            this.requiresUnzip = requiresUnzip;
        }

        public void setDeleteZipAfterExtract(boolean deleteZipAfterExtract) {
            this.deleteZipAfterExtract = deleteZipAfterExtract;
        }

        public void setUnzipAtFilePath(String unzipAtFilePath) {
            this.unzipAtFilePath = unzipAtFilePath;
        }
    }

    public static class FileDownloader {
        private final DownloadRequest request;
        private final OnDownloadStatusListener listener;
        private Handler handler;

        private FileDownloader(DownloadRequest request, OnDownloadStatusListener listener) {
            this.request = request;
            this.listener = listener;
        }

        public static FileDownloader getInstance(DownloadRequest request, OnDownloadStatusListener listener) {
            return new FileDownloader(request, listener);
        }

        public void download(Context context) {
            // The handler is made before the thread starts. Because onDownloadStarted is posted
            // first, it reaches the main thread ahead of any progress update.
            handler = new Handler(context.getMainLooper());
            handler.post(listener::onDownloadStarted);
            new Thread(() -> {
                File file = new File(request.localFilePath);
                try {
                    get(file);
                    if (request.requiresUnzip) {
                        unzip(file, new File(request.unzipAtFilePath));
                        if (request.deleteZipAfterExtract) {
                            // The zip is removed only after a successful extract; a failed extract
                            // falls into the catch.
                            file.delete();
                        }
                    }
                    handler.post(listener::onDownloadCompleted);
                } catch (Exception e) {
                    // Nothing of a failed pack stays, so it is not taken as present and is asked again.
                    file.delete();
                    // Clears a half-written extract folder too, not only the zip.
                    if (request.requiresUnzip) deleteAll(new File(request.unzipAtFilePath));
                    handler.post(listener::onDownloadFailed);
                }
            }).start();
        }

        private void get(File file) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // Any status other than 200, a redirect included, becomes an IOException and so a
                // failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // The length is -1 when the server sends none; progress then stays at 0 until
                // completion.
                long length = connection.getContentLengthLong(), done = 0;
                int last = -1;
                // The local path must have a parent folder, which is created if missing.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: with 2,000,000 bytes expected, 1,000,000 done gives 50. A
                        // percent is posted only when it changes, so a known length yields at most
                        // 101 posts.
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != last) {
                            last = percent;
                            handler.post(() -> listener.onDownloadProgress(percent));
                        }
                    }
                }
            } finally {
                // Disconnects whether the copy succeeds or throws.
                connection.disconnect();
            }
        }
    }

    private static void deleteAll(File file) {
        // listFiles is null for a plain or missing file, so recursion stops there and just deletes
        // it.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    /**
     * Extracts every entry of the zip under dir, keeping its folders. An unreadable zip, or an
     * entry that would land outside dir, throws.
     */
    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling such as "packs/ab" from passing the prefix test
        // for "packs/a".
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made per file because a zip may list a file before, or without, its
                // folder entry.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
