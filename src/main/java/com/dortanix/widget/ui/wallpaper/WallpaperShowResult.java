/*
 * Callbacks for five actions: go premium, back, set wallpaper, save and share.
 */
package com.dortanix.widget.ui.wallpaper;

public interface WallpaperShowResult {
    void onGoPremium();
    void onBack();
    void onSetWallpaper();
    void onSave();
    void onShare();
}
