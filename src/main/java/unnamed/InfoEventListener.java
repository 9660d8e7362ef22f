/*
 * Callback that reports an action taken on a song; REMOVE is the only action.
 */
package unnamed;

public interface InfoEventListener {
    public enum EventAction{
    	REMOVE
    }
    public void onEvent(Song videoInfo, EventAction action);
}
