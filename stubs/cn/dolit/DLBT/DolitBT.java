// Stand-in for the Dolit BT/P2P download engine (cn.dolit.DLBT, native SDK, not served by any
// registry). The app never makes one (MyApplication.dolitBT stays null); only the type is used.
package cn.dolit.DLBT;

public class DolitBT {
}
