package com.dortanix.widget.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.dortanix.widget.dialog.DialogLoad;
import com.dortanix.widget.ui.wallpaper.item.CategoryDatum;
import com.dortanix.widget.ui.wallpaper.model.CategoriesData;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** Values and helpers shared by the settings screens: remote-config values, click guard, network and loading dialog. */
public class Global {

    /** Remote-config wallpaper lists: wp_url {"data": [URL]}, ios_wp_url and ctgry_wp_url {"data": [set]}. */
    public static String wp_url = "";
    public static String ios_wp_url = "";
    public static String ctgry_wp_url = "";
    /** ActivityWallpaper's categories, the bundled iOS sets and the downloaded categories (WPActivity). */
    public static ArrayList<CategoryDatum> CategoryList = new ArrayList<>();
    public static ArrayList<CategoriesData> miOsWpData = new ArrayList<>();
    public static ArrayList<CategoriesData> mCategoryWpData = new ArrayList<>();

    /** The text at url (call off the main thread); "" when it cannot be read. */
    public static String getTextWithUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's folder of this name, made if missing. */
    public static File getFolder(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        file.mkdirs();
        return file;
    }

    /** Remote-config "more_apps" shows MainActivity's more-apps section; more_ads1/2 are its Play package names. */
    public static boolean mFlagA;
    public static String mApp1 = "";
    public static String mApp2 = "";

    private static long lastClick = -1000;
    private static Dialog loadDialog;

    /** True when the previous accepted click was less than 500 ms ago; only accepted clicks are remembered. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClick && now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isEmptyStr(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows a modal loading spinner over context (an activity) until mHideDialog. */
    public static void mShowDialog(Context context) {
        mHideDialog();
        loadDialog = new DialogLoad(context);
        loadDialog.show();
    }

    public static void mHideDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (Exception ignored) {
                // its activity is already gone
            }
        }
        loadDialog = null;
    }
}
