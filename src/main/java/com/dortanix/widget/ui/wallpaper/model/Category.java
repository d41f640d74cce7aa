package com.dortanix.widget.ui.wallpaper.model;

import java.util.List;

/**
 * The ios_wp_url and ctgry_wp_url JSON: {"data": [set, ...]}.
 */
public class Category {
    private List<CategoriesData> data;

    public List<CategoriesData> getData() {
        return data;
    }
}
