package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenbetra.musictube.MainActivity;
import fenbetra.musictube.main.SearchChannelTabView;

public final class SearchChannelFragment extends Fragment
{
	public SearchChannelTabView mSearchChannelTabView;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The tab view lives on the activity and is reused when the fragment is recreated, so
        // earlier results survive. A view can have only one parent, so it is detached from the old
        // one first, if it still has one.
        if (MainActivity.getInstance().mSearchChannelTabView == null)
    	{
    		//this is a new view
    		MainActivity.getInstance().mSearchChannelTabView = new SearchChannelTabView(this.getActivity());
        }
    	else
    	{
    		//get the old view out of its old view hierarchy
    		ViewGroup oldParent = (ViewGroup)MainActivity.getInstance().mSearchChannelTabView.getParent();
    		if (oldParent != null)
    			oldParent.removeView(MainActivity.getInstance().mSearchChannelTabView);
       }
    	mSearchChannelTabView = MainActivity.getInstance().mSearchChannelTabView;
        return MainActivity.getInstance().mSearchChannelTabView;
    }
}
