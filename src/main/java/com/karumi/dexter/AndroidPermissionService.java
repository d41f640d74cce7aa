package com.karumi.dexter;

import a0.a_2;
import a0.o;

import android.app.Activity;
import android.content.Context;

class AndroidPermissionService {

    public AndroidPermissionService() {
    }

    public int checkSelfPermission(Context context, String permission) {
        return o.j(context, permission);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null activity makes this a no-op, so nothing is requested and no result arrives.
        if (activity == null)
            return;
        a_2.a(activity, permissions, requestCode);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Without an activity no rationale can be checked, so false is reported.
        if (activity == null)
            return false;
        return a_2.b(activity, permission);
    }
}
