package com.calvemex.android.model;

import com.ev.player.model.VodProgram;

import java.util.List;

/**
 * One group of a pending-programme list: {"programs":[VodProgram...]}.
 */
public class Second_list_Model {
    private List<VodProgram> programs;

    public List<VodProgram> getPrograms() {
        return programs;
    }
}
