package com.dortanix.widget.widget.view.setting;

import android.appwidget.AppWidgetProviderInfo;

import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemWidget;

import java.util.ArrayList;

/**
 * A picker entry: either a built-in widget (itemWidget) or an app with its widget providers.
 */
public class ItemWidgetPreview {
    private final ItemApplication app;
    public final ItemWidget itemWidget;
    public final ArrayList<AppWidgetProviderInfo> arrInfo = new ArrayList<>();

    public ItemWidgetPreview(ItemApplication app, ItemWidget itemWidget) {
        this.app = app;
        this.itemWidget = itemWidget;
    }

    public ItemApplication getApp() {
        return app;
    }
}
