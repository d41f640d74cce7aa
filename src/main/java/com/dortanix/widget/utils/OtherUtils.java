package com.dortanix.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;

import com.dortanix.widget.item.ItemDownload;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.function.Consumer;

public class OtherUtils {

    /** The folder the widget animation packs are unzipped into, one subfolder per pack. */
    public static String makePathAnimWidget(Context context) {
        File file = new File(context.getFilesDir(), "anim");
        file.mkdirs();
        return file.getPath();
    }

    /**
     * Off the main thread, fetches remote config and reads the JSON list of animation packs from
     * its "anim_url", then hands it to result on the main thread; the list is empty when it cannot
     * be read.
     */
    public static void getItemAnimation(Consumer<ArrayList<ItemDownload>> result) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ItemDownload> items = null;
            try {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                Tasks.await(config.fetchAndActivate());
                items = new Gson().fromJson(Global.getTextWithUrl(config.getString("anim_url")), new TypeToken<ArrayList<ItemDownload>>() {
                }.getType());
            } catch (Exception ignored) {
            }
            ArrayList<ItemDownload> list = items == null ? new ArrayList<>() : items;
            handler.post(() -> result.accept(list));
        }).start();
    }

    /** A gradient cS → cC → cE from top-left to bottom-right; cC = -1 leaves out the middle. */
    public static Drawable makeBgColor(int cS, int cC, int cE) {
        int[] colors = cC == -1 ? new int[]{cS, cE == -1 ? cS : cE} : new int[]{cS, cC, cE};
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
    }

    /** A rounded panel of one colour; the corner radius is 5% of the screen width. */
    public static Drawable bgLayout(Context context, int color) {
        GradientDrawable dr = new GradientDrawable();
        dr.setColor(color);
        dr.setCornerRadius(context.getResources().getDisplayMetrics().widthPixels * 5f / 100);
        return dr;
    }

    /** {width, height} in px of a widget block of this size code, as PageAppsView lays it out. */
    public static int[] getSizeWidget(Context context, int sizeView) {
        int w = (int) ((float) context.getResources().getDisplayMetrics().widthPixels * 23 / 100);
        int h = (int) ((float) context.getResources().getDisplayMetrics().widthPixels * 24.4f / 100);
        if (sizeView == 4) return new int[]{w * 2, h * 2};
        if (sizeView == 8) return new int[]{w * 4, h * 2};
        if (sizeView == 16) return new int[]{w * 4, h * 4};
        return new int[]{w, h};
    }

    /** The app's own storage folder; photos, backgrounds and avatars live below it. */
    public static String getStore(Context context) {
        return context.getFilesDir().getPath();
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String makePathPhoto(Context context) {
        return makeStoreFolder(context, "Photo");
    }

    public static String makePathBackground(Context context) {
        return makeStoreFolder(context, "Background");
    }

    public static String makePathAvatar(Context context) {
        return makeStoreFolder(context, "Avatar");
    }

    private static String makeStoreFolder(Context context, String name) {
        File file = new File(getStore(context), name);
        file.mkdirs();
        return file.getPath();
    }

    /** The folder that holds a cropped wallpaper until it is saved to the gallery. */
    public static String makePathWallpaper(Context context) {
        return makeStoreFolder(context, "Wallpaper");
    }
}
