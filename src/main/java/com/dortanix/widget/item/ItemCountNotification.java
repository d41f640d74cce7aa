package com.dortanix.widget.item;

/**
 * How many notifications one package has posted; the badge count of its icon.
 */
public class ItemCountNotification {
    public String pkg;
    public int count;

    public ItemCountNotification(String pkg, int count) {
        this.pkg = pkg;
        this.count = count;
    }
}
