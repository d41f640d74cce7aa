/*
 * Lists the apps the application holds. A tap opens a four-way choice for the tapped app. A
 * gallery pick goes through two results: the picked image is cropped by UCrop into a new file, and
 * only the crop's result applies it. The other choices apply at once. changeIcon stores the choice
 * on the app, saves it, refreshes the list and broadcasts it.
 */
package com.dortanix.widget.ui.changeiconlabel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.BaseActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterApp;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Lists the home screen's apps; the chosen one gets a gallery picture (cropped square), the live
 * clock (1) or calendar (2) icon, or its own icon back (0), saved and sent to the home screen
 * (setting_change id 2).
 */
public class ChangeIconActivity extends BaseActivity {

    public RecyclerView rv;
    /**
     * The tapped app, kept for the picker and crop results that arrive later; changeIcon needs it
     * set.
     */
    public ItemApplication app;
    /**
     * The file the crop writes to, read again when the crop result comes back.
     */
    public String pathIcon;

    public void OnBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        ((TextView) findViewById(R.id.mTxtTitle)).setText(R.string.change_icon);
        rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ((RelativeLayout) findViewById(R.id.mRLayout)).addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the apps shown on the home screen are listed; arrHide is ignored.
        LoadApps.realAllApps(this, ((MyApplication) getApplication()).getArrApp(), (arrShow, arrHide) ->
                rv.setAdapter(new AdapterApp(arrShow, this::onAppClick)));
    }

    /** Choice 0 picks a picture; 1 clock and 2 calendar are the kinds sent; 3 is the own icon (0). */
    public void onAppClick(ItemApplication itemApp) {
        app = itemApp;
        String[] items = {getString(R.string.icon_gallery), getString(R.string.icon_clock), getString(R.string.icon_calendar), getString(R.string.icon_default)};
        new AlertDialog.Builder(this).setTitle(itemApp.getLabel()).setItems(items, (dialog, which) -> {
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.app_name)), 3);
            } else {
                changeIcon(which == 3 ? 0 : which, null);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3 && data != null && data.getData() != null) {
            File folder = new File(getFilesDir(), "icon");
            folder.mkdirs();
            // A time-stamped name gives each crop its own file, so an older icon file is not
            // overwritten.
            pathIcon = new File(folder, System.currentTimeMillis() + ".png").getAbsolutePath();
            // The crop is forced to a square of at most 512 x 512 px.
            UCrop.of(data.getData(), Uri.fromFile(new File(pathIcon))).withAspectRatio(1, 1)
                    .withMaxResultSize(512, 512).start(this);
        } else if (requestCode == UCrop.REQUEST_CROP && pathIcon != null) {
            // A picture icon uses kind 0 with a path, which is how a picture is told from the
            // app's own icon (0 with null).
            changeIcon(0, pathIcon);
        }
    }

    public void changeIcon(int iconChange, String path) {
        app.setAppIconChange(iconChange);
        app.setPathIcon(path);
        // The choice is saved before it is broadcast.
        MyShare.putIconChange(this, app.getPkg(), app.getClassName(), iconChange, path);
        rv.getAdapter().notifyDataSetChanged();
        Intent intent = new Intent("com.dortanix.widget.setting_change");
        // Key names are shared with the home screen's receiver: the notice id 2 travels under
        // data_id_notification and the icon path under data_show_app (null when reset).
        intent.putExtra("data_id_notification", 2);
        intent.putExtra("data_pkg", app.getPkg());
        intent.putExtra("data_class_name", app.getClassName());
        intent.putExtra("data_icon_change", iconChange);
        intent.putExtra("data_show_app", path);
        // This is a Context broadcast, not a LocalBroadcastManager one, so only receivers
        // registered with a Context get it.
        sendBroadcast(intent);
    }
}
