/*
 * Holds a folder's name and its ordered apps, and finds an app in it by package and class name to
 * remove it, set its icon or set its label. Each match calls equals on the stored app's package
 * and class, so those must not be null.
 */
package com.dortanix.widget.itemapp;

import java.util.ArrayList;

/**
 * A folder on a page: its name and the apps in it, in order.
 */
public class ItemFolder extends BaseItem {
    private String name;
    /**
     * getContents hands out this list itself, so changes made through it change the folder.
     */
    private final ArrayList<ItemApplication> contents = new ArrayList<>();

    public ItemFolder(ItemApplication first, String name) {
        this.name = name;
        if (first != null) contents.add(first);
    }

    public void add(ItemApplication app) {
        contents.add(app);
    }

    public ArrayList<ItemApplication> getContents() {
        return contents;
    }

    /**
     * Returns true when an app with this package and class was in the folder.
     */
    public boolean removeApp(String pkg, String cls) {
        // Searches from the end, so with duplicates only the last match is removed.
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i).getPkg().equals(pkg) && contents.get(i).getClassName().equals(cls)) {
                contents.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Updates only the first match, unlike changeLabel, which relabels every match.
     */
    public boolean changePathIcon(int appIconChange, String pkg, String cls, String path) {
        for (ItemApplication app : contents) {
            if (app.getPkg().equals(pkg) && app.getClassName().equals(cls)) {
                app.setPathIcon(path);
                app.setAppIconChange(appIconChange);
                return true;
            }
        }
        return false;
    }

    public void changeLabel(String pkg, String cls, String label) {
        for (ItemApplication app : contents) {
            if (app.getPkg().equals(pkg) && app.getClassName().equals(cls)) {
                app.setLabelChange(label);
            }
        }
    }

    @Override
    public int getSizeView() {
        return 1;
    }

    @Override
    public String getLabel() {
        return name;
    }
}
