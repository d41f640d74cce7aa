package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for QuadFlask ColorPicker's ColorPickerView: a grid of `density` swatches of evenly
 * spaced hues; a tap selects one (getSelectedColor, 0 while none is chosen).
 */
public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private int selectedColor;

    /**
     * Unlike the library's view, which draws a colour wheel, this stub lays out rows of six round
     * swatches at full saturation and brightness, one for each density step.
     */
    public ColorPickerView(Context context, int density) {
        super(context);
        setOrientation(VERTICAL);
        int size = getResources().getDisplayMetrics().widthPixels / 9;
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            GradientDrawable dr = new GradientDrawable();
            dr.setShape(GradientDrawable.OVAL);
            dr.setColor(color);
            swatch.setBackground(dr);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                for (int r = 0; r < getChildCount(); r++) {
                    LinearLayout l = (LinearLayout) getChildAt(r);
                    for (int c = 0; c < l.getChildCount(); c++) l.getChildAt(c).setAlpha(0.4f);
                }
                v.setAlpha(1f);
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(swatch, params);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
