package com.dortanix.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dortanix.widget.R;
import com.dortanix.widget.item.ItemCategory;
import com.dortanix.widget.item.ItemCountNotification;
import com.dortanix.widget.ui.hideapp.item.ItemHide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's saved settings, one SharedPreferences file shared by the settings app and the home
 * screen.
 */
public class MyShare {

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("dortanix_launcher", Context.MODE_PRIVATE);
    }

    // Layout and theme (ActivityChangeLayout). Theme true = light (black text).
    public static boolean getTheme(Context context) {
        return pref(context).getBoolean("theme", true);
    }

    public static void putTheme(Context context, boolean light) {
        pref(context).edit().putBoolean("theme", light).apply();
    }

    public static int getColorLabel(Context context) {
        return pref(context).getInt("color_label", Color.WHITE);
    }

    public static void putColorLabel(Context context, int color) {
        pref(context).edit().putInt("color_label", color).apply();
    }

    /** Icon size in percent of the normal icon (60..140). */
    public static float getSizeIcon(Context context) {
        return pref(context).getFloat("size_icon", 100);
    }

    /** Label text size in percent of the screen width (below 10). */
    public static float getSizeLabel(Context context) {
        return pref(context).getFloat("size_label", 3);
    }

    /** Below 10 saves a label size, else an icon size, as the setting_change id 4 reads it. */
    public static void putSizeApp(Context context, float size) {
        pref(context).edit().putFloat(size < 10 ? "size_label" : "size_icon", size).apply();
    }

    /** True shows the system navigation bar on the home screen. */
    public static boolean getNavigationBar(Context context) {
        return pref(context).getBoolean("navigation_bar", false);
    }

    public static void putNavigationBar(Context context, boolean show) {
        pref(context).edit().putBoolean("navigation_bar", show).apply();
    }

    /** Rows of apps on a home page: 5 or 6. */
    public static int getRow(Context context) {
        return pref(context).getInt("row", 6);
    }

    public static void putRow(Context context, int row) {
        pref(context).edit().putInt("row", row).apply();
    }

    // Label and icon the user gave an app, applied by LoadApps.
    public static String getLabelChange(Context context, String pkg, String cls) {
        return pref(context).getString("label_" + pkg + "/" + cls, null);
    }

    public static void putLabelChange(Context context, String pkg, String cls, String label) {
        pref(context).edit().putString("label_" + pkg + "/" + cls, label).apply();
    }

    /** 1 clock, 2 calendar, 0 the app's own icon or the picture of getPathIcon. */
    public static int getIconChange(Context context, String pkg, String cls) {
        return pref(context).getInt("icon_" + pkg + "/" + cls, 0);
    }

    public static String getPathIcon(Context context, String pkg, String cls) {
        return pref(context).getString("path_icon_" + pkg + "/" + cls, null);
    }

    public static void putIconChange(Context context, String pkg, String cls, int iconChange, String path) {
        pref(context).edit().putInt("icon_" + pkg + "/" + cls, iconChange).putString("path_icon_" + pkg + "/" + cls, path).apply();
    }

    // App lock: the password (null = none set) and the locked apps.
    public static String getPassword(Context context) {
        return pref(context).getString("password", null);
    }

    public static void putPassword(Context context, String password) {
        pref(context).edit().putString("password", password).apply();
    }

    public static boolean isLockApp(Context context, String pkg, String cls) {
        return pref(context).getBoolean("lock_" + pkg + "/" + cls, false);
    }

    public static void putLockApp(Context context, String pkg, String cls, boolean lock) {
        pref(context).edit().putBoolean("lock_" + pkg + "/" + cls, lock).apply();
    }

    /** The saved notification count of each package (empty when none is saved). */
    public static ArrayList<ItemCountNotification> getDataNotification(Context context) {
        return new Gson().fromJson(pref(context).getString("data_notification", "[]"), new TypeToken<ArrayList<ItemCountNotification>>() {
        }.getType());
    }

    public static void putDataNotification(Context context, ArrayList<ItemCountNotification> items) {
        pref(context).edit().putString("data_notification", new Gson().toJson(items)).apply();
    }

    /** The full screen size in px, {width, height}, that a picked wallpaper is cropped to. */
    public static int[] getSizes(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The App Library tiles in order: suggestions (-2), the ApplicationInfo categories 0..7, then
     * other (-1). An even count, as PageLibraryView reads them two by two.
     */
    public static ArrayList<ItemCategory> getCategory(Context context) {
        int[] names = {R.string.suggestions, R.string.category_game,
                R.string.category_audio, R.string.category_video,
                R.string.category_image, R.string.category_social,
                R.string.category_news, R.string.category_maps,
                R.string.category_productivity, R.string.category_other};
        ArrayList<ItemCategory> arr = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            arr.add(new ItemCategory(i == 0 ? -2 : i == names.length - 1 ? -1 : i - 1, names[i]));
        }
        return arr;
    }

    /** The library category of an app: the user's choice, else def; one without a tile is other (-1). */
    public static int getCategoryApp(Context context, String pkg, String cls, int def) {
        int category = pref(context).getInt("category_" + pkg + "/" + cls, def);
        return category < -1 || category > 7 ? -1 : category;
    }

    public static void putCategoryApp(Context context, String pkg, String cls, int category) {
        pref(context).edit().putInt("category_" + pkg + "/" + cls, category).apply();
    }

    /** Base URL of the weather service (Open-Meteo API, no key needed). */
    public static String getWeatherUrl(Context context) {
        return pref(context).getString("weather_url", "https://api.open-meteo.com");
    }

    public static void putWeatherUrl(Context context, String url) {
        pref(context).edit().putString("weather_url", url).apply();
    }

    // Hidden apps (HideAppActivity; LoadApps and the home screen leave them out). null saves none.
    public static void putArrHideApp(Context context, ArrayList<ItemHide> hides) {
        pref(context).edit().putString("hide_app", hides == null ? null : new Gson().toJson(hides)).apply();
    }

    /** The hidden apps, empty when none is saved. */
    public static ArrayList<ItemHide> getArrHideApp(Context context) {
        ArrayList<ItemHide> hides = new Gson().fromJson(pref(context).getString("hide_app", "[]"),
                new TypeToken<ArrayList<ItemHide>>() {
                }.getType());
        return hides == null ? new ArrayList<>() : hides;
    }

    /** Notification badges on the home screen (off until the user turns them on). */
    public static boolean enableBadges(Context context) {
        return pref(context).getBoolean("enable_badges", false);
    }

    public static void putEnableBadges(Context context, boolean enable) {
        pref(context).edit().putBoolean("enable_badges", enable).apply();
    }
}
