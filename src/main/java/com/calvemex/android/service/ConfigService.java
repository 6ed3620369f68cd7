package com.calvemex.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by the V10 home with a "key" extra; keeps no state of its own. */
public class ConfigService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
