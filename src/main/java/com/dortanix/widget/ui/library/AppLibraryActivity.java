/*
 * Lists the visible apps and lets the user move each one to another library tile. onCreate puts a
 * vertical list into the shared feature layout. It then asks LoadApps for the apps off the main
 * thread, and sets the adapter only when the callback arrives on the main thread. A tap runs
 * onAppClick, which builds a single-choice dialog from the saved tiles. The chosen entry goes to
 * changeCategory, which updates the app object in the application-wide list, stores the category
 * and broadcasts the change.
 */
package com.dortanix.widget.ui.library;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.BaseActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterApp;
import com.dortanix.widget.item.ItemCategory;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;

/**
 * Lists the home screen's apps; a tap picks the App Library tile an app goes in, saved and sent
 * to the home screen (setting_change id 3).
 */
public class AppLibraryActivity extends BaseActivity {

    public void OnBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        ((TextView) findViewById(R.id.mTxtTitle)).setText(R.string.app_library);
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ((RelativeLayout) findViewById(R.id.mRLayout)).addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The application's app list is handed over so the package manager is queried only while
        // that list is empty. Only the shown apps reach the adapter, so hidden apps cannot be
        // reassigned here.
        LoadApps.realAllApps(this, ((MyApplication) getApplication()).getArrApp(), (arrShow, arrHide) ->
                rv.setAdapter(new AdapterApp(arrShow, this::onAppClick)));
    }

    /** The choice lists every tile but the suggestions. */
    public void onAppClick(ItemApplication app) {
        ArrayList<ItemCategory> arr = MyShare.getCategory(this);
        // After the removal, dialog position i is arr.get(i). For example, with four saved tiles
        // the dialog shows three, and which = 2 picks what was the fourth.
        arr.remove(0);
        String[] names = new String[arr.size()];
        // Stays -1, which checks no option, when the app's category matches none of the listed
        // tiles.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(arr.get(i).getName());
            if (arr.get(i).getCategory() == app.getCategory()) checked = i;
        }
        // The title is the user's renamed label when one is set, otherwise the package label.
        new AlertDialog.Builder(this).setTitle(app.getLabelChange() != null ? app.getLabelChange() : app.getLabel())
                .setSingleChoiceItems(names, checked, (d, which) -> {
                    // Dismissing first lets a single tap both close the dialog and apply the
                    // choice.
                    d.dismiss();
                    changeCategory(app, arr.get(which).getCategory());
                }).show();
    }

    public void changeCategory(ItemApplication app, int category) {
        // The in-memory item is updated along with storage, so lists built from the shared app
        // list show the new tile without a reload.
        app.setCategory(category);
        MyShare.putCategoryApp(this, app.getPkg(), app.getClassName(), category);
        Intent intent = new Intent("com.dortanix.widget.setting_change");
        intent.putExtra("data_id_notification", 3);
        intent.putExtra("data_pkg", app.getPkg());
        intent.putExtra("data_class_name", app.getClassName());
        // The new category travels in the data_show_app extra, next to the package and class that
        // identify the app.
        intent.putExtra("data_show_app", category);
        sendBroadcast(intent);
    }
}
