package com.dortanix.widget.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/** System actions started from the app's screens. */
public class ActionUtils {

    /** Voice search: the speech recognizer answers HomeActivity with request code 1. */
    public static void requestSound(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException ignored) {
            // no speech recognizer on the device: the search stays as typed
        }
    }

    /** Opens the home screen, as pressing Home does. */
    public static void gotoHome(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hides the system navigation bar, unless the user chose to show it (MyShare.getNavigationBar). */
    public static void hideNavigation(Activity activity) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!MyShare.getNavigationBar(activity)) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
