/*
 * A single callback with no state; implementers decide what showControls does.
 */
package unnamed;

/**
 * The player's on-screen controls, as PlayerProxy shows them after a fullscreen change.
 */
public abstract interface PlayerController {

	public abstract void showControls();
}
