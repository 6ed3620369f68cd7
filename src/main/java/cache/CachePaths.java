package cache;

/**
 * Cache folders under the app's cache dir.
 */
public class CachePaths {
    /** The media cache folder, appended to getCacheDir(). */
    public static String mediaDir = "/media";
}
