package com.dortanix.widget.ui.changeiconlabel;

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
import com.dortanix.widget.dialog.DialogChangeName;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;

/**
 * Lists the home screen's apps; the chosen one gets a new label from the name dialog, saved and
 * sent to the home screen (setting_change id 1).
 */
public class ChangeLabelActivity extends BaseActivity {

    public RecyclerView rv;

    public void OnBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        ((TextView) findViewById(R.id.mTxtTitle)).setText(R.string.change_label);
        rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ((RelativeLayout) findViewById(R.id.mRLayout)).addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LoadApps.realAllApps(this, ((MyApplication) getApplication()).getArrApp(), (arrShow, arrHide) ->
                rv.setAdapter(new AdapterApp(arrShow, this::onAppClick)));
    }

    public void onAppClick(ItemApplication app) {
        String name = app.getLabelChange() != null ? app.getLabelChange() : app.getLabel();
        new DialogChangeName(this, name, newName -> changeLabel(app, newName)).show();
    }

    /** An empty name changes nothing. */
    public void changeLabel(ItemApplication app, String name) {
        if (name.isEmpty()) {
            return;
        }
        app.setLabelChange(name);
        MyShare.putLabelChange(this, app.getPkg(), app.getClassName(), name);
        rv.getAdapter().notifyDataSetChanged();
        Intent intent = new Intent("com.dortanix.widget.setting_change");
        intent.putExtra("data_id_notification", 1);
        intent.putExtra("data_pkg", app.getPkg());
        intent.putExtra("data_class_name", app.getClassName());
        intent.putExtra("data_show_app", name);
        sendBroadcast(intent);
    }
}
