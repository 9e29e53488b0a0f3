/*
 * Host patch: Robolectric 4.18.1's WallpaperManager shadow declares fields of this Android 16
 * type, which its SDK 35 android-all lacks, so WallpaperManager fails to load without it. The
 * shadow only stores references of this type; it holds no state.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
