package com.dortanix.widget.custom;

import android.content.Context;

import com.github.mmin18.widget.RealtimeBlurView;

/**
 * Full-screen blur behind the App Library page; PageBeltView fades it in near the first and last
 * pages. Starts transparent.
 */
public class MyViewBlur extends RealtimeBlurView {

    public MyViewBlur(Context context) {
        super(context);
        setOverlayColor(0x66000000);
        setAlpha(0);
    }
}
