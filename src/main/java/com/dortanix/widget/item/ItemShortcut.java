package com.dortanix.widget.item;

import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;

/**
 * One row of the long-press app menu: an app shortcut (ShortcutInfo and its icon) or a fixed
 * action given by a string and a drawable resource.
 */
public class ItemShortcut {
    private ShortcutInfo shortcutInfo;
    private Drawable drawable;
    private int text;
    private int image;

    public ItemShortcut(ShortcutInfo shortcutInfo, Drawable drawable) {
        this.shortcutInfo = shortcutInfo;
        this.drawable = drawable;
    }

    public ItemShortcut(int text, int image) {
        this.text = text;
        this.image = image;
    }

    public ShortcutInfo getShortcutInfo() {
        return shortcutInfo;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
