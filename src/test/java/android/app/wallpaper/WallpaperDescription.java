package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18's WallpaperManager shadow names this API 36 class in a
 * method signature, which android-all 15 lacks; without it WallpaperManager cannot load at sdk 35.
 */
public final class WallpaperDescription {
}
