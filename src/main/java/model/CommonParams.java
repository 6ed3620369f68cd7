package model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters shared by every request made through HttpUtils.
 */
public class CommonParams {
    public final Map<String, String> params = new LinkedHashMap<>();

    public void put(CommonParams other) {
        params.putAll(other.params);
    }
}
