package app.player.control;

/**
 * What the player's control bars have in common: they are registered in ControllerRegistry.
 */
public abstract class BasePlayerControls {
}
