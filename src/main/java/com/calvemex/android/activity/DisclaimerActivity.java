package com.calvemex.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yby.v10.chaoneng.R;

/**
 * The disclaimer (opened from settings with the boolean extra "isShow" false).
 */
public class DisclaimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.tv_info)).setText(R.string.disclaimer_text);
    }
}
