package com.ev.player.model;

import java.io.Serializable;

/**
 * A VOD program (passed between screens as an extra).
 */
public class VodProgram implements Serializable {
}
