package com.calvemex.android.model;

import java.util.HashMap;
import java.util.Map;

/** Second-level files (decrypted JSON) already loaded, by first-level class id. */
public class Main_model {
    public static Map<Integer, String> Second_Info = new HashMap<>();
}
