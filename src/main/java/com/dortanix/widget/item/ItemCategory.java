package com.dortanix.widget.item;

/**
 * One App Library tile: an ApplicationInfo category (-1 other, -2 the suggestion tile) and the
 * string res of its name.
 */
public class ItemCategory {
    private final int category;
    private final int name;

    public ItemCategory(int category, int name) {
        this.category = category;
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public int getName() {
        return name;
    }
}
