// Stand-in for the Dolit P2P transfer engine (cn.dolit.p2ptrans.P2PTrans, native, not available
// here). No engine runs, so there are no streams to stop and no tracker to enable.
package cn.dolit.p2ptrans;

public class P2PTrans {

    public static void stopAllStream(int port) {
    }

    public static void enableTracker(int port, String trackerUrl, String params) {
    }
}
