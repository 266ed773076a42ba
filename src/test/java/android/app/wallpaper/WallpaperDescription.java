/*
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its methods, and SDK 35's
 * android-all lacks it, so WallpaperManager cannot load there. This empty class lets it load.
 */
package android.app.wallpaper;

/**
 * It declares no members, so only code that merely names the class can run against it.
 */
public final class WallpaperDescription {
}
