// Stand-in for the TVBus live engine's listener (com.tvbus.engine, native SDK, not served by any registry).
package com.tvbus.engine;

/**
 * Engine events; each carries a JSON text.
 */
public interface TVListener {
    void onInited(String result);

    void onInfo(String info);

    void onPrepared(String info);

    void onQuit(String info);

    void onStart(String info);

    void onStop(String info);
}
