/*
 * Keeps one SearchYoutubePlaylistsTabView alive on MainActivity across fragment recreations. The
 * first call creates it, and later calls reuse the same view.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.SearchYoutubePlaylistsTabView;

public final class SearchPlaylistsFragment extends Fragment {
	public SearchYoutubePlaylistsTabView mSearchSetsTabView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (MainActivity.getInstance().mSearchYoutubePlaylistsTabView == null) {
			MainActivity.getInstance().mSearchYoutubePlaylistsTabView = new SearchYoutubePlaylistsTabView(getActivity());
		} else if (MainActivity.getInstance().mSearchYoutubePlaylistsTabView.getParent() != null) {
			// a view that still has its old parent is detached from it first
			((ViewGroup) MainActivity.getInstance().mSearchYoutubePlaylistsTabView.getParent()).removeView(MainActivity
					.getInstance().mSearchYoutubePlaylistsTabView);
		}

		// The fragment keeps its own reference, which points at the shared view.
		this.mSearchSetsTabView = MainActivity.getInstance().mSearchYoutubePlaylistsTabView;
		// A view can have only one parent, and Android throws when a view that is still attached
		// is added to another container. That is why the view is detached above before it is
		// returned.
		return MainActivity.getInstance().mSearchYoutubePlaylistsTabView;
	}
}
