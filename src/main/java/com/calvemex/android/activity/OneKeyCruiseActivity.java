package com.calvemex.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvemex.android.model.OneKey;
import com.yby.v10.chaoneng.R;

/**
 * One-key cruise: the P2P engine's local port and the id of the stream it plays (extra "OneKey").
 */
public class OneKeyCruiseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key);
        OneKey oneKey = (OneKey) getIntent().getSerializableExtra("OneKey");
        ((TextView) findViewById(R.id.one_key_port)).setText(getString(R.string.one_key_port, oneKey.getPort()));
        ((TextView) findViewById(R.id.one_key_stream)).setText(getString(R.string.one_key_stream, oneKey.getStreamId()));
    }
}
