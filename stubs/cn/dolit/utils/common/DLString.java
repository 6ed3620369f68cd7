// Stand-in for the Dolit SDK's shared values (cn.dolit.utils.common.DLString).
package cn.dolit.utils.common;

public class DLString {
    /** Port of the P2P engine's local HTTP server; 0, as no engine runs here. */
    public static int serverPort;
    /** Preference key under which the network IP is kept. */
    public static String networkIP = "networkIP";
}
