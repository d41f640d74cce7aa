package com.dortanix.widget.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

/**
 * A hosted widget's view. Its touch listener (the page swipe) sees every touch while the widget
 * gets it too, so swipes that start on it still turn pages. With setScrollEna(true) (edit mode)
 * touches pass by the widget to the page.
 */
public class WidgetView extends AppWidgetHostView {
    private OnTouchListener mListener;
    private boolean mScrollEna;

    public WidgetView(Context context) {
        super(context);
    }

    public void setScrollEna(boolean scrollEna) {
        mScrollEna = scrollEna;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollEna) return false;
        if (mListener != null) mListener.onTouch(this, ev);
        super.dispatchTouchEvent(ev);
        return true;
    }
}
