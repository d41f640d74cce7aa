package com.dortanix.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * TextView in the medium weight of the system sans-serif font.
 */
public class TextM extends TextView {
    public TextM(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
