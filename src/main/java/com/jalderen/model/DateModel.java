package com.jalderen.model;

/** A catch-up date of the pd_date list; the date is also the programme file's suffix. */
public class DateModel {
    private String date;

    public String getDate() {
        return date;
    }
}
