package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in widget showing the current temperature and condition.
 */
public class ItemWidgetWeather extends ItemWidget {

    public ItemWidgetWeather(long id, int sizeView) {
        super(id, sizeView);
    }
}
