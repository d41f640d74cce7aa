package com.dortanix.widget.ui.hideapp.item;

/**
 * One hidden app as MyShare saves it: its package and launcher activity.
 */
public class ItemHide {
    private final String pkg;
    private final String className;

    public ItemHide(String pkg, String className) {
        this.pkg = pkg;
        this.className = className;
    }

    public String getPkg() {
        return pkg;
    }

    public String getClassName() {
        return className;
    }
}
