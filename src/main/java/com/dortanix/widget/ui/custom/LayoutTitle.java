package com.dortanix.widget.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A section title row of a settings list.
 */
public class LayoutTitle extends TextView {

    public LayoutTitle(Context context) {
        super(context);
        int width = getResources().getDisplayMetrics().widthPixels;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(width * 4 / 100, width * 4 / 100, width * 4 / 100, width / 50);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * width / 100);
        setTextColor(Color.GRAY);
    }

    public void setTitle(int stringRes) {
        setText(stringRes);
    }
}
