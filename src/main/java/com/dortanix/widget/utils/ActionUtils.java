package com.dortanix.widget.utils;

/** System actions started from the app's screens. */
public class ActionUtils {

    /** Voice search: the speech recognizer answers HomeActivity with request code 1. */
    public static void requestSound(android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, 1);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no speech recognizer on the device: the search stays as typed
        }
    }

    /** Opens the home screen, as pressing Home does. */
    public static void gotoHome(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_HOME).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hides the system navigation bar, unless the user chose to show it (MyShare.getNavigationBar). */
    public static void hideNavigation(android.app.Activity activity) {
        int flags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!MyShare.getNavigationBar(activity)) {
            flags |= android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
