package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.itemapp.ItemWidget;

import java.util.ArrayList;

/**
 * Built-in photo widget: picked photo paths, shown in turn (pos is the one shown).
 */
public class ItemWidgetPhoto extends ItemWidget {
    public ArrayList<String> arrPhoto = new ArrayList<>();
    public int pos;

    public ItemWidgetPhoto(long id, int sizeView) {
        super(id, sizeView);
    }
}
