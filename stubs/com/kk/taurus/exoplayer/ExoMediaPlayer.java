// Stand-in for PlayerBase's ExoPlayer kernel class (com.kk.taurus.exoplayer, not served by a
// registry); only its name is used, to register decoder plan 2.
package com.kk.taurus.exoplayer;

public class ExoMediaPlayer {
}
