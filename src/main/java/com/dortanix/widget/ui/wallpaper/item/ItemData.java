package com.dortanix.widget.ui.wallpaper.item;

import java.util.List;

/**
 * The wp_url JSON: {"data": [wallpaper URL, ...]}.
 */
public class ItemData {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
