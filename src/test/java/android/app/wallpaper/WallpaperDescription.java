package android.app.wallpaper;

/**
 * The host's gap: Robolectric's wallpaper shadow names this class (an API 36 type) in its method signatures, and the
 * SDK 35 framework jar it runs against does not hold it, so WallpaperManager could not be loaded at all. The name is
 * all the host needs.
 */
public final class WallpaperDescription {
}
