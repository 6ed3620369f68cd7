package net;

/**
 * Tells apart the errors of a device that has no usable network (no DNS, no route) from a
 * server that failed to answer.
 */
public class NetErrorUtil {
    private static final String[] NO_NETWORK = {
            "Unable to resolve host", "No address associated with hostname", "Network is unreachable"
    };

    public static boolean isKnownError(String message) {
        if (message == null) {
            return false;
        }
        for (String text : NO_NETWORK) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
