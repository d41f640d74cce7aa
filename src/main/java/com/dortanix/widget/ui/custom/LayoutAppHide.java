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
 * One app row of the hidden-apps list: icon, label and the action word ("Hide" for a shown app,
 * "Show" for a hidden one). A tap on the row runs the click set by setLayoutClick.
 */
public class LayoutAppHide extends LinearLayout {

    private final ImageView imIcon;
    private final TextView tvLabel;
    private final TextView tvAction;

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
        tvAction = new TextView(context);
        tvAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.5f * width / 100);
        tvAction.setTextColor(getResources().getColor(R.color.clrPrimary));
        addView(tvAction);
    }

    /** true: the app is shown and the row offers to hide it; false: it is hidden and the row offers to show it. */
    public void setImAction(boolean hide) {
        tvAction.setText(hide ? "Hide" : "Show");
    }

    public void setApp(ItemApplication app) {
        imIcon.setImageDrawable(app.getIcon());
        tvLabel.setText(app.getLabelChange() != null ? app.getLabelChange() : app.getLabel());
    }

    public void setLayoutClick(Runnable click) {
        setOnClickListener(v -> click.run());
    }
}
