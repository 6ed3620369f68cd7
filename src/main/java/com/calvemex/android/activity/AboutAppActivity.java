/*
 * Shows the about string in the tv_info view of activity_info, the layout that the contact and
 * disclaimer screens also fill with their own string.
 */
package com.calvemex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yby.v10.chaoneng.R;

/**
 * About the app: its name and what it offers.
 */
public class AboutAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.tv_info)).setText(R.string.about_text);
    }
}
