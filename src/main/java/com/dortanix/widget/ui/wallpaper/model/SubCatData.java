package com.dortanix.widget.ui.wallpaper.model;

/**
 * One wallpaper of a set: {"thumb": thumbnail URL, "url": full picture URL}.
 */
public class SubCatData {
    private String thumb;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }
}
