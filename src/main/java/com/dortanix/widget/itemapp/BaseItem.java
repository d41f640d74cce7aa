package com.dortanix.widget.itemapp;

/**
 * What a home-screen cell holds: an app, a folder or a widget. getSizeView is the grid size code
 * PageAppsView works with: 1 for an app or folder, 4 for a 2x2 widget, 8 for 4x2, 16 for 4x4.
 */
public abstract class BaseItem {

    public abstract int getSizeView();

    public abstract String getLabel();
}
