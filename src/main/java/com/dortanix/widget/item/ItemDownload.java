package com.dortanix.widget.item;

/**
 * One widget animation pack of the remote list: its name (the folder it unzips into) and data,
 * its path on the download host.
 */
public class ItemDownload {
    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
