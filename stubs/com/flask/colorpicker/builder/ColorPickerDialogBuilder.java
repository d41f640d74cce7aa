package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

/**
 * Stand-in for QuadFlask ColorPicker's ColorPickerDialogBuilder: an AlertDialog holding a
 * ColorPickerView of `density` hues; the positive button reports the chosen colour (0 if none).
 */
public class ColorPickerDialogBuilder {
    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }

    public interface ColorPickerClickListener {
        void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
    }

    private final AlertDialog.Builder builder;
    private int density = 8;
    private String positive;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * The wheel type is ignored here, while the library draws the chosen wheel style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * The listener is dropped and never called here, unlike the library, which reports each colour
     * as it is picked.
     */
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positive = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        ColorPickerView view = new ColorPickerView(builder.getContext(), density);
        builder.setView(view);
        builder.setPositiveButton(positive, (d, which) -> {
            int color = view.getSelectedColor();
            positiveListener.onClick(d, color, new Integer[]{color});
        });
        return builder.create();
    }
}
