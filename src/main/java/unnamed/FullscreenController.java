/*
 * Player controller that can also be switched into or out of fullscreen.
 */
package unnamed;

public abstract interface FullscreenController extends PlayerController {

	public abstract void setFullscreen(boolean isFullscreen);
}
