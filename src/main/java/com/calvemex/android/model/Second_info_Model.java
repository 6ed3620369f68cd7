/*
 * Gson target for a pending-programme file. getList returns null when the JSON has no list key.
 */
package com.calvemex.android.model;

import java.util.List;

/**
 * A pending-programme list file: {"list":[{"programs":[VodProgram...]}...]}.
 */
public class Second_info_Model {
    private List<Second_list_Model> list;

    public List<Second_list_Model> getList() {
        return list;
    }
}
