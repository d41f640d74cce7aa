/*
 * Adds nothing to SwitchCompat; its only constructor takes attributes, so it is built by inflating
 * layouts.
 */
package com.dortanix.widget.library.customswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The settings screen's on/off switch.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
