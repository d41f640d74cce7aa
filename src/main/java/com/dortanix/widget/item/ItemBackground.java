package com.dortanix.widget.item;

/**
 * One background tile of the widget settings: a colour, or an image path when image is set.
 */
public class ItemBackground {
    private final ItemColorDefault itemColorDefault;
    private final String image;

    public ItemBackground(ItemColorDefault itemColorDefault, String image) {
        this.itemColorDefault = itemColorDefault;
        this.image = image;
    }

    public ItemColorDefault getItemColorDefault() {
        return itemColorDefault;
    }

    public String getImage() {
        return image;
    }
}
