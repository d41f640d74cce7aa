package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in widget showing today's date and month.
 */
public class ItemWidgetCalendar extends ItemWidget {

    public ItemWidgetCalendar(long id, int sizeView) {
        super(id, sizeView);
    }
}
