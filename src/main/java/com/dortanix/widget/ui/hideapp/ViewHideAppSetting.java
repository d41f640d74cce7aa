/*
 * Holds the hidden-app settings list: one RecyclerView whose adapter shares the shown and hidden
 * lists with this view. The adapter reports taps through onHide and onShow. These move the app
 * between the two lists, send the matching adapter notifications, persist the hidden set with
 * MyShare and broadcast the change. setArrAllApp must run before any tap, since it creates the
 * adapter.
 */
package com.dortanix.widget.ui.hideapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.ui.custom.BaseSetting;
import com.dortanix.widget.ui.hideapp.adapter.AdapterShowAllApp;
import com.dortanix.widget.ui.hideapp.item.ItemHide;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;
import java.util.Collections;

public class ViewHideAppSetting extends BaseSetting implements AdapterShowAllApp.AppHideChange {


    private final RecyclerView rv;

    private ArrayList<ItemApplication> arrShow;
    private ArrayList<ItemApplication> arrHide;

    public ViewHideAppSetting(Context context) {
        super(context);
        // An empty listener still makes the view clickable, so taps on blank areas are consumed
        // here instead of reaching views beneath it.
        setOnClickListener(v -> {
        });
        LinearLayout linearLayout = makeL(4);
        rv = new RecyclerView(context);
        rv.setOverScrollMode(OVER_SCROLL_NEVER);
        rv.setHasFixedSize(true);
        linearLayout.addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addDivider(linearLayout);
    }


    private void addDivider(LinearLayout l) {
        View v = new View(getContext());
        v.setBackgroundColor(getResources().getColor(R.color.deviderClr));
        l.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void save() {
        // An empty hidden set is stored as null rather than an empty list; otherwise each app is
        // saved as its package plus class name.
        if (arrHide.size() == 0) {
            MyShare.putArrHideApp(getContext(), null);
        } else {
            ArrayList<ItemHide> hides = new ArrayList<>();
            for (ItemApplication app : arrHide) {
                hides.add(new ItemHide(app.getPkg(), app.getClassName()));
            }
            MyShare.putArrHideApp(getContext(), hides);
        }
    }

    /**
     * Broadcasts one visibility change; isShowApp is true when the app was moved back to the shown
     * list.
     */
    private void sendData(boolean isShowApp, String mPackage, String className) {
        Intent intentSendData = new Intent("com.dortanix.widget.setting_change");
        intentSendData.putExtra("data_id_notification", 0);
        intentSendData.putExtra("data_pkg", mPackage);
        intentSendData.putExtra("data_class_name", className);
        intentSendData.putExtra("data_show_app", isShowApp);
        getContext().sendBroadcast(intentSendData);
    }

    public void gotoTop() {
        rv.scrollToPosition(0);
    }

    @Override
    public void onHide(int pos, ItemApplication app) {
        arrShow.remove(app);
        adapterShowAllApp.notifyItemRemoved(pos);
        arrHide.add(app);
        // Hidden rows sit at positions 1..size after the title at 0, so the appended app is at
        // position size; with 2 hidden before, it lands at 3.
        adapterShowAllApp.notifyItemInserted(arrHide.size());

        save();
        sendData(false, app.getPkg(), app.getClassName());
    }

    @Override
    public void onShow(int pos, ItemApplication app) {
        arrShow.add(app);
        Collections.sort(arrShow, (o1, o2) -> o1.getLabel().compareTo(o2.getLabel()));
        // The insert is signalled while arrHide still holds the app, so the offset counts the old
        // hidden size. For example, with 3 hidden apps and sorted index 1 the insert goes to
        // 1+2+3=6, and the removal of the earlier pos 2 that follows shifts it to 5.
        adapterShowAllApp.notifyItemInserted(arrShow.indexOf(app) + 2 + arrHide.size());
        arrHide.remove(app);

        adapterShowAllApp.notifyItemRemoved(pos);
        save();
        sendData(true, app.getPkg(), app.getClassName());
    }

    private AdapterShowAllApp adapterShowAllApp;

    public void setArrAllApp(ArrayList<ItemApplication> arrShow, ArrayList<ItemApplication> arrHide) {
        // Only the first call stores and sorts the lists; later calls ignore their arguments and
        // just refresh the adapter.
        if (this.arrShow == null && this.arrHide == null) {
            Collections.sort(arrShow, (o1, o2) -> o1.getLabel().compareTo(o2.getLabel()));
            this.arrShow = arrShow;
            this.arrHide = arrHide;
            // A null hidden list becomes an empty one because the adapter and save read its size.
            if (this.arrHide == null) {
                this.arrHide = new ArrayList<>();
            }

            adapterShowAllApp = new AdapterShowAllApp(true, this.arrHide, this.arrShow, this);
            rv.setAdapter(adapterShowAllApp);
            rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        } else {
            updateList();
        }
    }

    public void updateList() {
        if (adapterShowAllApp != null) {
            adapterShowAllApp.notifyDataSetChanged();
        }
    }

}
