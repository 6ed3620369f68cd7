// Stand-in for the Dolit BT/P2P download engine (cn.dolit.DLBT, native SDK, not served by any
// registry). The app never makes one (MyApplication.dolitBT stays null); the settings screen's
// speed-plan calls (made only when one exists) do nothing here.
package cn.dolit.DLBT;

public class DolitBT {
    public void DLBT_SetMaxTotalConnection(int count) {
    }

    public void DLBT_SetMaxHalfOpenConnection(int count) {
    }

    public void DLBT_DHT_Stop() {
    }

    public void DLBT_DHT_Start(short port) {
    }

    public void DLBT_EnableUDPTransfer(int enable) {
    }

    public void DLBT_SetDownloadSpeedLimit(int limit) {
    }

    public void DLBT_SetUploadSpeedLimit(int limit) {
    }
}
