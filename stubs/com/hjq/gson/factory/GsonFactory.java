// Stand-in for GsonFactory (com.hjq.gson.factory, not served by a registry): keeps the callback
// its lenient Gson would report type mismatches to.
package com.hjq.gson.factory;

public class GsonFactory {
    private static JsonCallback jsonCallback;

    public static void setJsonCallback(JsonCallback callback) {
        jsonCallback = callback;
    }
}
