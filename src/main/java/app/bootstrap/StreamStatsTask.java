package app.bootstrap;

import com.calvemex.android.iptv.arb.film.MyApplication;

/** The homes' once-a-second stream statistics tick; nothing here keeps statistics. */
public class StreamStatsTask implements Runnable {
    private final MyApplication app;

    public StreamStatsTask(MyApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
    }
}
