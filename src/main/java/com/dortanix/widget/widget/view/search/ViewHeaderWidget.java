/*
 * Builds the picker's head once, in its constructor. It holds a title, then one live preview for
 * each name in ViewPickWidget.NAMES, laid out two to a row. Each preview's item comes from
 * makeItem and its view from makeView, so the head shows the same view types the home screen uses.
 * A tap on a cell sends that widget to the PreviewClickResult set later, and is ignored while none
 * is set.
 */
package com.dortanix.widget.widget.view.search;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.view.page.app.ViewWidget;
import com.dortanix.widget.widget.view.ViewPickWidget;
import com.dortanix.widget.widget.view.setting.ItemWidgetPreview;
import com.dortanix.widget.widget.view.setting.PreviewClickResult;

/**
 * Head of the widget picker: the built-in widgets as live 2x2 previews with their names, two a
 * row; a tap reports the widget to the PreviewClickResult.
 */
public class ViewHeaderWidget extends LinearLayout {
    private PreviewClickResult previewClickResult;

    public ViewHeaderWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // RecyclerView layout params, so the head can go straight into the picker's list.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int w = getResources().getDisplayMetrics().widthPixels;
        LinearLayout row = null;
        for (int type = 0; type < ViewPickWidget.NAMES.length; type++) {
            // A new row starts at every even type, so the seven names give rows of 2, 2, 2 and 1.
            // The last cell has weight 1 alone, so it spans the row and centres its preview.
            if (type % 2 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            // Size code 4 is used for every preview, and each item is made once and reused for
            // every tap.
            ItemWidget item = ViewPickWidget.makeItem(type, 4);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ViewWidget view = ViewPickWidget.makeView(context, item);
            cell.addView(view, w * 40 / 100, w * 40 / 100);
            view.screenTurnOn();
            TextView tv = new TextView(context);
            tv.setText(ViewPickWidget.NAMES[type]);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4f / 100);
            cell.addView(tv);
            // The cell takes the tap: the preview inside gets none.
            view.setClickable(false);
            cell.setOnClickListener(v -> {
                // The preview carries only the widget, with no app, which the picker treats as a
                // built-in choice and answers by opening its settings.
                if (previewClickResult != null) previewClickResult.onItemWidgetClick(new ItemWidgetPreview(null, item));
            });
            LayoutParams p = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            p.setMargins(0, w * 3 / 100, 0, w * 3 / 100);
            row.addView(cell, p);
        }
        TextView title = new TextView(context);
        title.setText(R.string.widget);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 5f / 100);
        title.setPadding(w * 5 / 100, w * 3 / 100, 0, 0);
        // Inserted at index 0 after the rows exist, so the title sits above them.
        addView(title, 0);
    }

    public void setPreviewClickResult(PreviewClickResult previewClickResult) {
        this.previewClickResult = previewClickResult;
    }
}
