package com.karumi.dexter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;

class AndroidPermissionService {

    public AndroidPermissionService() {
    }

    public int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null activity makes this a no-op, so nothing is requested and no result arrives.
        if (activity == null)
            return;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Without an activity no rationale can be checked, so false is reported.
        if (activity == null)
            return false;
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Dexter 6.2 asks this after a denial: with no rationale to show, the user chose "don't ask
     * again" (or the system decided so).
     */
    boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        return !shouldShowRequestPermissionRationale(activity, permission);
    }
}
