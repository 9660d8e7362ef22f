/*
 * Builds the playlists screen: onCreateView reads the connection mode from the fragment arguments
 * and returns a new PlaylistView, titled Playlists, as the fragment's whole view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.PlaylistView;

public final class PlaylistViewFragment extends TitleFragment
{
    /**
     * Replaced by a fresh PlaylistView on every onCreateView.
     */
    public PlaylistView mPlaylistView;
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without the argument, connMode stays null and is passed on as is. The stored int is an
        // enum ordinal, so an out-of-range value throws.
        AppConstants.ConnectionMode connMode = null;
        if (getArguments() != null)
        {
            if (getArguments().containsKey("PlaylistTypeParam"))
            {
                // The key is the literal text PlaylistTypeParam, so the caller must store the
                // ordinal under exactly that key.
                connMode = AppConstants.ConnectionMode.values()[getArguments().getInt("PlaylistTypeParam")];
            }
        }
        mPlaylistView = new PlaylistView(MainActivity.getInstance(), connMode);
        this.setTitle("Playlists");
        return mPlaylistView;
    }
}
