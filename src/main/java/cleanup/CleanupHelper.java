package cleanup;

/** Teardown the homes call when they close; nothing is held here to release. */
public class CleanupHelper {
    public static void clean(String module) {
    }
}
