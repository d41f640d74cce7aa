package com.dortanix.widget.itemapp.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * A hosted system widget: its id is the app widget id, pkg the providing app.
 */
public class ItemWidgetSystem extends ItemWidget {
    private final String pkg;

    public ItemWidgetSystem(int appWidgetId, String pkg, int sizeView) {
        super(appWidgetId, sizeView);
        this.pkg = pkg;
    }

    public String getPkg() {
        return pkg;
    }

    /** The size code a provider needs: 4x4 past two cells high, 4x2 past two cells wide, else 2x2. */
    public static int getSize(Context context, AppWidgetProviderInfo info) {
        float w = (float) context.getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) context.getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        if (info.minHeight > 2 * h) return 16;
        return info.minWidth > 2 * w ? 8 : 4;
    }
}
