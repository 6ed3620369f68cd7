package json;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class JsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
