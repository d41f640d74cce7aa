/*
 * An immutable pair of a category id and its display name, both set once in the constructor and
 * only read afterwards.
 */
package com.dortanix.widget.ui.wallpaper.item;

/**
 * A wallpaper category: one page of ActivityWallpaper's pager.
 */
public class CategoryDatum {
    private final String catId;
    private final String name;

    public CategoryDatum(String catId, String name) {
        this.catId = catId;
        this.name = name;
    }

    public String getCatId() {
        return catId;
    }

    public String getName() {
        return name;
    }
}
