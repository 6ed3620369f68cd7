// Stand-in for PlayerBase's ijkplayer kernel class (com.kk.taurus.ijkplayer, not served by a
// registry); only its name is used, to register decoder plan 1.
package com.kk.taurus.ijkplayer;

public class IjkPlayer {
}
