package com.calvemex.android.model;

/**
 * A second-level menu entry.
 */
public class SeconMenu {
}
