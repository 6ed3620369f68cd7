package com.calvemex.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * One word of the word-split reply.
 */
public class KeyName {
    @SerializedName(value = "name", alternate = {"t"})
    private String name;

    public String getName() {
        return name;
    }
}
