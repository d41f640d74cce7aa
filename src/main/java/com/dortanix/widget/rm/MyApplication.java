package com.dortanix.widget.rm;

import android.app.Application;

import com.dortanix.widget.itemapp.ItemApplication;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

/**
 * The application. Holds the apps the home screen loaded, which the settings screens list.
 */
public class MyApplication extends Application {

    private final ArrayList<ItemApplication> arrApp = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    public ArrayList<ItemApplication> getArrApp() {
        return arrApp;
    }

    public void clear() {
        arrApp.clear();
    }
}
