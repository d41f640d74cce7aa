package com.dortanix.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, one SharedPreferences file shared by the settings app and the home
 * screen.
 */
public class MyShare {

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("dortanix_launcher", Context.MODE_PRIVATE);
    }
}
