package com.dortanix.widget.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * TextView in the bold system font.
 */
public class TextB extends TextView {
    public TextB(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
