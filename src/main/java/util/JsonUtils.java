/*
 * Parses JSON into the given class with a new Gson for every call.
 */
package util;

import com.google.gson.Gson;

public class JsonUtils {
    public static <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
