package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in contact widget: a name and number with an avatar ("" = the built-in image).
 */
public class ItemWidgetContact extends ItemWidget {
    public String name = "";
    public String phone = "";
    public String avatar = "";

    public ItemWidgetContact(long id, int sizeView) {
        super(id, sizeView);
    }
}
