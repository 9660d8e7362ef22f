/*
 * Hosts a YouTubePlayerView in a support Fragment and forwards each lifecycle callback to one of
 * the view's methods. Saved player state is kept under the key
 * YouTubePlayerSupportFragment.KEY_PLAYER_VIEW_STATE. onCreate reads it, and onSaveInstanceState
 * writes the Bundle from e, or the earlier saved Bundle when the view is gone. The view exists
 * only from onCreateView until onDestroyView clears it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayerView;

public final class YouTubeFragment extends Fragment
{
        private Bundle savedState;

    private YouTubePlayerView playerView;
    private com.startapp.android.publish.e.TextHelper developerKey;


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Null when there is no saved instance, or when the Bundle lacks the key.
        savedState = savedInstanceState != null ? savedInstanceState
                .getBundle("YouTubePlayerSupportFragment.KEY_PLAYER_VIEW_STATE") : null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

            playerView = new YouTubePlayerView(getActivity(), null, 0, developerKey);
        return playerView;
    }

    public void onDestroy()
    {
        if (playerView != null)
        {
            Activity activity = getActivity();
            // The argument is true when there is no activity or the activity is finishing.
            playerView.a(activity == null || activity.isFinishing());
        }
        super.onDestroy();
    }

    public void onDestroyView()
    {
        playerView.b(getActivity().isFinishing());
        playerView = null;
        super.onDestroyView();
    }

    public void onPause()
    {
        playerView.c();
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
        playerView.b();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBundle("YouTubePlayerSupportFragment.KEY_PLAYER_VIEW_STATE", playerView != null ? playerView
                .e() : savedState);
    }

    public void onStart()
    {
        super.onStart();
        playerView.a();
    }

    public void onStop()
    {
        playerView.d();
        super.onStop();
    }

}
