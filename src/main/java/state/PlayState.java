package state;

/**
 * What the player is on; reset to "" when a program or episode is chosen.
 */
public class PlayState {
    public static String current = "";
}
