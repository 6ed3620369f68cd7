package com.calvemex.android.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the V10 home. */
public class BaseActivity extends AppCompatActivity {
}
