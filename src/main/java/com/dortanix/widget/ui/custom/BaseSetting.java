package com.dortanix.widget.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.dortanix.widget.utils.OtherUtils;

/**
 * Body of a settings screen: a vertical column of rounded panels made by makeL.
 */
public class BaseSetting extends LinearLayout {

    public BaseSetting(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Adds a white rounded panel that fills the height left, with a margin of margin percent of the
     * screen width on each side, and returns it.
     */
    public LinearLayout makeL(int margin) {
        int m = getResources().getDisplayMetrics().widthPixels * margin / 100;
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(VERTICAL);
        l.setBackground(OtherUtils.bgLayout(getContext(), Color.WHITE));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        params.setMargins(m, m, m, m);
        addView(l, params);
        return l;
    }
}
