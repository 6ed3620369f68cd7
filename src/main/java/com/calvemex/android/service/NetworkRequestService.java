package com.calvemex.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by the V10 home when AppConfig.networkRequestEnabled is set; keeps no state of its own. */
public class NetworkRequestService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
