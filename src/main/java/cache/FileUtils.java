package cache;

import java.io.File;

/**
 * File helpers for the cache folders.
 */
public class FileUtils {

    /** Deletes the folder at path with everything in it; false when something stayed. */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
