/*
 * Builds its views in code, sizing each as a fraction of screen width. setApp fills the icon and
 * label from an ItemApplication, and setTheme recolours the label and the divider.
 */
package com.dortanix.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.itemapp.ItemApplication;

/**
 * One row of an app list: icon, label (the user's label when set) and a divider line under it.
 */
public class LayoutApp extends LinearLayout {
    private final ImageView mIm;
    private final TextView mTv;
    private final View mDivider;

    public LayoutApp(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        setOrientation(VERTICAL);
        // The row height is 15% of screen width, e.g. 162 px at 1080 px. Its
        // RecyclerView.LayoutParams let it serve as a RecyclerView item view.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, w * 15 / 100));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(w * 5 / 100, 0, w * 5 / 100, 0);
        // Height 0 with weight 1 gives the row all the height except the 1 px divider.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mIm = new ImageView(context);
        row.addView(mIm, w * 11 / 100, w * 11 / 100);
        mTv = new TextView(context);
        mTv.setSingleLine(true);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.2f / 100);
        mTv.setPadding(w * 4 / 100, 0, 0, 0);
        row.addView(mTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDivider = new View(context);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // The 20% start margin equals the 5% row padding plus the 11% icon plus the 4% label
        // padding, so the divider begins under the label text.
        p.setMarginStart(w * 20 / 100);
        addView(mDivider, p);
        // These are the defaults until a caller applies its own theme.
        setTheme(Color.BLACK, 0x40333333);
    }

    public void setApp(ItemApplication app) {
        mTv.setText(app.getLabelChange() != null ? app.getLabelChange() : app.getLabel());
        // the user's icon file when one is set and readable, else the app's own icon
        Bitmap bm = app.getPathIcon() == null ? null : BitmapFactory.decodeFile(app.getPathIcon());
        if (bm != null) mIm.setImageBitmap(bm);
        else mIm.setImageDrawable(app.getIcon());
    }

    public void setTheme(int labelColor, int secondColor) {
        mTv.setTextColor(labelColor);
        mDivider.setBackgroundColor(secondColor);
    }
}
