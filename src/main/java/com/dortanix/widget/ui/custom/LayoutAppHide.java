package com.dortanix.widget.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;

/**
 * One app row of the hidden-apps and app-lock lists: icon, label and the action mark (ic_add puts
 * the app on the list, ic_remove takes it off). A tap on the row runs the click set by
 * setLayoutClick.
 */
public class LayoutAppHide extends LinearLayout {

    private final ImageView imIcon;
    private final TextView tvLabel;
    private final ImageView imAction;

    public LayoutAppHide(Context context) {
        super(context);
        int width = getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 15 / 100));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(width * 4 / 100, 0, width * 4 / 100, 0);
        imIcon = new ImageView(context);
        addView(imIcon, width * 10 / 100, width * 10 / 100);
        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.BLACK);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * width / 100);
        tvLabel.setSingleLine();
        tvLabel.setPadding(width * 3 / 100, 0, 0, 0);
        addView(tvLabel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        imAction = new ImageView(context);
        addView(imAction, width * 6 / 100, width * 6 / 100);
    }

    /** true: the app is not on the list and the row offers to put it on; false: the row offers to take it off. */
    public void setImAction(boolean hide) {
        imAction.setImageResource(hide ? R.drawable.ic_add : R.drawable.ic_remove);
    }

    public void setApp(ItemApplication app) {
        imIcon.setImageDrawable(app.getIcon());
        tvLabel.setText(app.getLabelChange() != null ? app.getLabelChange() : app.getLabel());
    }

    public void setLayoutClick(Runnable click) {
        setOnClickListener(v -> click.run());
    }
}
