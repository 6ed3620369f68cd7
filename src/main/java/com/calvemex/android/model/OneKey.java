package com.calvemex.android.model;

import java.io.Serializable;

/**
 * The P2P engine's local port and the stream id it serves, for the one-key cruise screen.
 */
public class OneKey implements Serializable {
    private int port;
    private String streamId;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
