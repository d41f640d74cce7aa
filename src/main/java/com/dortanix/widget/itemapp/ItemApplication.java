package com.dortanix.widget.itemapp;

import android.graphics.drawable.Drawable;

/**
 * One launchable activity. labelChange and pathIcon are the user's own label and icon (null when
 * unchanged); appIconChange picks a live icon: 1 clock, 2 calendar, 0 the app's own or pathIcon.
 */
public class ItemApplication extends BaseItem {
    private final String label;
    private final String pkg;
    private final String className;
    private int category;
    private String labelChange;
    private String pathIcon;
    private int appIconChange;
    private transient Drawable icon;

    public ItemApplication(String label, String pkg, String className, int category) {
        this.label = label == null ? "" : label;
        this.pkg = pkg;
        this.className = className;
        this.category = category;
    }

    @Override
    public int getSizeView() {
        return 1;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getLabelChange() {
        return labelChange;
    }

    public void setLabelChange(String labelChange) {
        this.labelChange = labelChange;
    }

    public String getPkg() {
        return pkg;
    }

    public String getClassName() {
        return className;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getAppIconChange() {
        return appIconChange;
    }

    public void setAppIconChange(int appIconChange) {
        this.appIconChange = appIconChange;
    }

    public String getPathIcon() {
        return pathIcon;
    }

    public void setPathIcon(String pathIcon) {
        this.pathIcon = pathIcon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    // The launch intent (Intent.toUri) of a shortcut put on the home screen; null for an app.
    private String intentShortcut;

    public String getIntentShortcut() {
        return intentShortcut;
    }

    public void setIntentShortcut(String intentShortcut) {
        this.intentShortcut = intentShortcut;
    }
}
