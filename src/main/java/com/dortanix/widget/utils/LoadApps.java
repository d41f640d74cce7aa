package com.dortanix.widget.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.ui.hideapp.item.ItemHide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Reads the launchable apps from the package manager, with the labels and icons the user gave
 * them, and sorts them out by the hidden-apps list.
 */
public class LoadApps {

    /**
     * The launcher activities of pkg, or of every package when pkg is null, sorted by label.
     */
    public static ArrayList<ItemApplication> loadApps(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (pkg != null) intent.setPackage(pkg);
        ArrayList<ItemApplication> arr = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            String p = ri.activityInfo.packageName;
            String cls = ri.activityInfo.name;
            int category = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ri.activityInfo.applicationInfo.category : ApplicationInfo.CATEGORY_UNDEFINED;
            ItemApplication app = new ItemApplication(String.valueOf(ri.loadLabel(pm)), p, cls, category);
            app.setIcon(ri.loadIcon(pm));
            app.setLabelChange(MyShare.getLabelChange(context, p, cls));
            app.setAppIconChange(MyShare.getIconChange(context, p, cls));
            app.setPathIcon(MyShare.getPathIcon(context, p, cls));
            app.setCategory(MyShare.getCategoryApp(context, p, cls, category));
            arr.add(app);
        }
        Collections.sort(arr, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
        return arr;
    }

    /**
     * "pkg/class" of each hidden app.
     */
    public static HashSet<String> getHidden(Context context) {
        HashSet<String> set = new HashSet<>();
        ArrayList<ItemHide> hides = MyShare.getArrHideApp(context);
        if (hides != null) {
            for (ItemHide h : hides) set.add(h.getPkg() + "/" + h.getClassName());
        }
        return set;
    }

    /**
     * Fills allApps from the package manager when it is empty, then hands the shown and the hidden
     * apps to result on the main thread.
     */
    public static void realAllApps(Context context, ArrayList<ItemApplication> allApps, LoadAppsResult result) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ItemApplication> loaded = allApps.isEmpty() ? loadApps(context, null) : null;
            HashSet<String> hidden = getHidden(context);
            handler.post(() -> {
                if (loaded != null && allApps.isEmpty()) allApps.addAll(loaded);
                ArrayList<ItemApplication> show = new ArrayList<>();
                ArrayList<ItemApplication> hide = new ArrayList<>();
                for (ItemApplication app : allApps) {
                    if (hidden.contains(app.getPkg() + "/" + app.getClassName())) hide.add(app);
                    else show.add(app);
                }
                result.onListenApps(show, hide);
            });
        }).start();
    }
}
