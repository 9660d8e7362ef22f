package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.SearchVideosTabView;

public final class SearchVideosFragment extends Fragment
{
	public SearchVideosTabView mSearchTracksTabView;

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is kept on the activity and reused across fragment recreation. It must be
		// removed from its previous parent, if it still has one, before being returned again,
		// since a view can have only one parent.
		if (MainActivity.getInstance().mSearchTracksTabView == null)
		{
			//this is a new view
			MainActivity.getInstance().mSearchTracksTabView = new SearchVideosTabView(this.getActivity());
		}
		else
		{
				//get the old view out of its old view hierarchy
			ViewGroup oldParent = (ViewGroup)MainActivity.getInstance().mSearchTracksTabView.getParent();
			if (oldParent != null)
				oldParent.removeView(MainActivity.getInstance().mSearchTracksTabView);
		}
		mSearchTracksTabView = MainActivity.getInstance().mSearchTracksTabView;
		return MainActivity.getInstance().mSearchTracksTabView;
	}
}
