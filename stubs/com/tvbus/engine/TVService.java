// Stand-in for the TVBus live engine's service (com.tvbus.engine, native SDK, not served by any registry).
package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the engine lives in; it only marks whether the engine was initialised.
 */
public class TVService extends Service {
    public static boolean bInited;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
