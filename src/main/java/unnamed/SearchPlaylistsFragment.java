package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.SearchYoutubePlaylistsTabView;

public final class SearchPlaylistsFragment extends Fragment {
	public SearchYoutubePlaylistsTabView mSearchSetsTabView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (MainActivity.getInstance().mSearchYoutubePlaylistsTabView == null) {
			MainActivity.getInstance().mSearchYoutubePlaylistsTabView = new SearchYoutubePlaylistsTabView(getActivity());
		} else {
			((FrameLayout) MainActivity.getInstance().mSearchYoutubePlaylistsTabView.getParent()).removeView(MainActivity
					.getInstance().mSearchYoutubePlaylistsTabView);
		}

		this.mSearchSetsTabView = MainActivity.getInstance().mSearchYoutubePlaylistsTabView;
		return MainActivity.getInstance().mSearchYoutubePlaylistsTabView;
	}
}
