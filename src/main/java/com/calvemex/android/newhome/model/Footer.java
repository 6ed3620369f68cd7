package com.calvemex.android.newhome.model;

/** The row that ends every page of the V10 home. */
public class Footer {
}
