/*
 * Callback through which the wallpaper grid and its fragment pass on the path of a tapped
 * thumbnail.
 */
package com.dortanix.widget.ui.wallpaper.adapter;

public interface WallpaperResult {
    void onItemWallpaperClick(String path);
}
