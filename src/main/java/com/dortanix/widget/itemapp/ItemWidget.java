package com.dortanix.widget.itemapp;

/**
 * A widget on a page: its grid cell (locX outer index, locY inner index, -1 before it is placed),
 * its id (the app widget id for system widgets) and its size code (4, 8 or 16, see BaseItem).
 */
public abstract class ItemWidget extends BaseItem {
    private int locX = -1;
    private int locY = -1;
    private long id;
    private int sizeView;

    public ItemWidget(long id, int sizeView) {
        this.id = id;
        this.sizeView = sizeView;
    }

    public int getLocX() {
        return locX;
    }

    public int getLocY() {
        return locY;
    }

    public void setLoc(int x, int y) {
        locX = x;
        locY = y;
    }

    public long getId() {
        return id;
    }

    @Override
    public int getSizeView() {
        return sizeView;
    }

    /** A new widget's size is chosen in its settings before it is placed. */
    public void setSizeView(int sizeView) {
        this.sizeView = sizeView;
    }

    @Override
    public String getLabel() {
        return "";
    }
}
