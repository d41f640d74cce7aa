/*
 * Wraps a BaseItem so that Gson in MyDatabase can store it. The constructor sorts the item into
 * the field of its concrete type, so the saved JSON shows the type only by which field is
 * non-null. Reading a row back means checking each field in turn.
 */
package com.dortanix.widget.database.item;

import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.itemapp.widget.ItemWidgetBattery;
import com.dortanix.widget.itemapp.widget.ItemWidgetCalendar;
import com.dortanix.widget.itemapp.widget.ItemWidgetClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetContact;
import com.dortanix.widget.itemapp.widget.ItemWidgetPhoto;
import com.dortanix.widget.itemapp.widget.ItemWidgetSystem;
import com.dortanix.widget.itemapp.widget.ItemWidgetWeather;

/**
 * One saved item of a home page, stored as one database row: exactly one of the item fields is
 * set, and x, y are the item's position on the page.
 */
public class ItemDataSave {
    /**
     * Gson writes these field names as JSON keys, so renaming one changes the stored format, and
     * rows saved under the old name lose that item.
     */
    public ItemApplication itemDataApp;
    public ItemFolder itemDataFolder;
    public ItemWidgetBattery itemWidgetBattery;
    public ItemWidgetCalendar itemWidgetCalendar;
    public ItemWidgetClock itemWidgetClock;
    public ItemWidgetColorClock itemWidgetColorClock;
    public ItemWidgetPhoto itemWidgetPhoto;
    public ItemWidgetWeather itemWidgetWeather;
    public ItemWidgetSystem itemWidgetSystem;
    public ItemWidgetContact itemWidgetContact;
    public float x, y;

    public ItemDataSave(BaseItem item, float x, float y) {
        this.x = x;
        this.y = y;
        // ItemApplication is tested first. An item of any type not listed, or null, leaves every
        // item field null, and the row keeps only x and y.
        if (item instanceof ItemApplication) itemDataApp = (ItemApplication) item;
        else if (item instanceof ItemFolder) itemDataFolder = (ItemFolder) item;
        else if (item instanceof ItemWidgetBattery) itemWidgetBattery = (ItemWidgetBattery) item;
        else if (item instanceof ItemWidgetCalendar) itemWidgetCalendar = (ItemWidgetCalendar) item;
        else if (item instanceof ItemWidgetClock) itemWidgetClock = (ItemWidgetClock) item;
        else if (item instanceof ItemWidgetColorClock) itemWidgetColorClock = (ItemWidgetColorClock) item;
        else if (item instanceof ItemWidgetPhoto) itemWidgetPhoto = (ItemWidgetPhoto) item;
        else if (item instanceof ItemWidgetWeather) itemWidgetWeather = (ItemWidgetWeather) item;
        else if (item instanceof ItemWidgetSystem) itemWidgetSystem = (ItemWidgetSystem) item;
        else if (item instanceof ItemWidgetContact) itemWidgetContact = (ItemWidgetContact) item;
    }
}
