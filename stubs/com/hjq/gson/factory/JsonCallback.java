// Stand-in for GsonFactory's JsonCallback (com.hjq.gson.factory, not served by a registry).
package com.hjq.gson.factory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

/**
 * Told when a JSON value does not fit the field it is parsed into.
 */
public interface JsonCallback {
    void onTypeException(TypeToken<?> typeToken, String fieldName, JsonToken jsonToken);
}
