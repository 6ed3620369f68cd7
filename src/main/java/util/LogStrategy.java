package util;

import android.app.Application;

/**
 * Where Logger writes: the tag is the application's package name.
 */
public class LogStrategy {
    private final String tag;

    public LogStrategy(Application application) {
        this.tag = application.getPackageName();
    }

    public String getTag() {
        return tag;
    }
}
