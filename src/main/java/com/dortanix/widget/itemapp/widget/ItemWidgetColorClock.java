package com.dortanix.widget.itemapp.widget;

import com.dortanix.widget.item.ItemColorDefault;
import com.dortanix.widget.itemapp.ItemWidget;

/**
 * Built-in colour clock: one of 8 styles (UtilsColorClock) over a colour or an image background
 * (pathBg wins when set), in a font from assets/fonts (null = default).
 */
public class ItemWidgetColorClock extends ItemWidget {
    public int style;
    public ItemColorDefault bg = new ItemColorDefault(0xFF1E88E5, 0xFF8E24AA, 0xFFE53935);
    public String pathBg;
    public String font;

    public ItemWidgetColorClock(long id, int sizeView) {
        super(id, sizeView);
    }
}
