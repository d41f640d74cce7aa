package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.widget.ImageView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemWidget;

/**
 * A widget on a page. In edit mode (ring) it shows a remove badge that reports onDelWidget;
 * subclasses draw the widget and redraw it in screenTurnOn.
 */
public class ViewWidget extends BaseView {
    private final ImageView mImDel;

    public ViewWidget(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        setPadding(w * 2 / 100, w * 2 / 100, w * 2 / 100, w * 2 / 100);
        mImDel = new ImageView(context);
        mImDel.setImageResource(R.drawable.ic_remove);
        mImDel.setContentDescription("Remove");
        mImDel.setVisibility(GONE);
        mImDel.setOnClickListener(v -> {
            if (itemTouchResult != null) itemTouchResult.onDelWidget((ItemWidget) getApps());
        });
        addView(mImDel, w * 6 / 100, w * 6 / 100);
    }

    /** Adds the widget's content under the remove badge. */
    protected void addContent(android.view.View view) {
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Redraws the widget from its item. */
    public void screenTurnOn() {
    }

    /** A tap on the placed widget outside edit mode. */
    public void onClickWidget() {
    }

    @Override
    public void onRing() {
        super.onRing();
        mImDel.setVisibility(VISIBLE);
    }

    @Override
    public void onCancelAnim() {
        super.onCancelAnim();
        mImDel.setVisibility(GONE);
    }
}
