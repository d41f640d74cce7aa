package com.dortanix.widget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationManagerCompat;

/** Checks of the device and system state the screens act on. */
public class CheckUtils {

    /** True when the user has enabled this app's notification listener. */
    public static boolean isNotificationServiceRunning(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** True when the device has a connected network. */
    public static boolean isInternetAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the home screen the system opens for HOME is this app's. */
    public static boolean isMyLauncherDefault(Context context) {
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_HOME), android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** True when images can be saved to the gallery: always from API 29 (scoped storage), else with WRITE_EXTERNAL_STORAGE. */
    public static boolean canWriteInMediaStore(Context context) {
        return android.os.Build.VERSION.SDK_INT >= 29
                || androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
