// Stand-in for the Dolit SDK's shared values (cn.dolit.utils.common.DLString).
package cn.dolit.utils.common;

public class DLString {
    /**
     * Port of the P2P engine's local HTTP server. No engine runs here: the port is the local
     * server's (setting server.port), whose /stream/ answers the engine's streams.
     */
    public static int serverPort = Integer.getInteger("server.port", 8190);
    /** Preference key under which the network IP is kept. */
    public static String networkIP = "networkIP";
}
