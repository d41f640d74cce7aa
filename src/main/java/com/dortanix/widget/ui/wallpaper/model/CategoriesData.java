/*
 * Holds one named wallpaper set and its wallpapers, each a SubCatData, exposed only through
 * getters with no setters.
 */
package com.dortanix.widget.ui.wallpaper.model;

import java.util.ArrayList;

/**
 * One wallpaper set: {"catname": name, "data": [wallpaper, ...]}.
 */
public class CategoriesData {
    private String catname;
    private ArrayList<SubCatData> data;

    public String getCatname() {
        return catname;
    }

    public ArrayList<SubCatData> getData() {
        return data;
    }
}
