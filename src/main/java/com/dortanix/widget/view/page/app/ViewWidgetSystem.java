package com.dortanix.widget.view.page.app;

import android.content.Context;

import com.dortanix.widget.widget.WidgetView;

/**
 * A hosted system widget: holds the provider's host view, which the activity creates and hands in
 * with addDataWidget.
 */
public class ViewWidgetSystem extends ViewWidget {
    private WidgetView mWidgetView;

    public ViewWidgetSystem(Context context) {
        super(context);
    }

    public WidgetView getAppWidgetHostView() {
        return mWidgetView;
    }

    public void addDataWidget(WidgetView widgetView) {
        if (mWidgetView != null) removeView(mWidgetView);
        mWidgetView = widgetView;
        addContent(widgetView);
    }
}
