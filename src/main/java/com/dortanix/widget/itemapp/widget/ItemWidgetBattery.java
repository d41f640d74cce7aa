package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in widget showing the battery level.
 */
public class ItemWidgetBattery extends ItemWidget {

    public ItemWidgetBattery(long id, int sizeView) {
        super(id, sizeView);
    }
}
