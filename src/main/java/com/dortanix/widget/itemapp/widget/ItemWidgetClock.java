package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in widget showing an analog clock following the time.
 */
public class ItemWidgetClock extends ItemWidget {

    public ItemWidgetClock(long id, int sizeView) {
        super(id, sizeView);
    }
}
