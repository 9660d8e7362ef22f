/*
 * Shows a song's details and its comments in one list, loaded by two chained requests.
 * onCreateView and resetData start a description download; its listener puts the first parsed
 * video into the adapter and then calls loadComments, whose listener appends a page of comments. A
 * null entry at the end of the comment list marks that more may exist, and resting the scroll on
 * it requests the next page from _commentIndex. Both listeners run on the UI thread and drop
 * replies whose handle is no longer the pending one.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.smaato.soma.FeedParser;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;
import fenbetra.musictube.views.BusyView;

import java.util.Vector;

public final class PlayerInfoTab extends Fragment implements AbsListView.OnScrollListener
{
	/**
	 *  Variables
	 */
	public Song _videoInfo;
	ListView _listView;
	VideoInfoCommentAdapter _adapterVideoInfo;
	private BusyView _busyView;
	private ViewGroup relativeLayoutContainer;
	/**
	 * Start index sent with the next comments request; it starts at 1 and grows by each page's
	 * size, e.g. 21 after a 20-comment page.
	 */
	private int _commentIndex = 1;
	/**
	 * These flags stop a second request of the same kind while one is pending; a handled reply and
	 * resetData clear them.
	 */
	private boolean _isLoadingDescription = false;
	private boolean _isLoadingComments = false;
	// The pending requests; a reply from any other, older request is dropped.
	private Object _descriptionTask;
	private Object _commentsTask;

	/**
	 * The reply is posted to the UI thread through the activity, so the adapter and busy view are
	 * only touched there.
	 */
	private DownloadListener downloadCompleted = new DownloadListener()
	{
		@Override
		public void onEvent(Object target, final int eventId, final int valueLength, final Object data)
		{
			MainActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (target != _descriptionTask)
						return;
					//Check if the response is OK
					if (eventId == 3)
					{
						try
						{
							// Only the first valueLength bytes are decoded, with the platform's
							// default charset.
							Vector<Song> videos = FeedParser.getVideos(com.startapp.android.publish.e.TextHelper.parseXml(new String((byte[]) data, 0, valueLength)));
							// With no video parsed, loading stops here and no comments are
							// requested.
							if (videos.size() == 0)
							{
								_isLoadingDescription = false;
								hideBusyAnimation();
								return;
							}

							_adapterVideoInfo.setDataSource(videos.elementAt(0));

							_isLoadingDescription = false;
							// The flag is cleared before chaining to the comments load; the busy
							// view stays up until the comments reply hides it.
							loadComments();
							return;
						}
						catch (Throwable t)
						{
							t.printStackTrace();

							_isLoadingDescription = false;
							hideBusyAnimation();
						}
					}

					// Loading failed
					if (eventId == 9
						|| eventId == 10)
					{
						hideBusyAnimation();
						_isLoadingDescription = false;
					}
				}
			});
		}
	};

	private DownloadListener downloadCompletedComments = new DownloadListener()
	{
		@Override
		public void onEvent(Object target, final int eventId, final int valueLength, final Object data)
		{
			MainActivity.getInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (target != _commentsTask)
						return;
					//Check if the response is OK
					if (eventId == 3)
					{
						try
						{
							Vector<Comment> comments = FeedParser.getCommentList(com.startapp.android.publish.e.TextHelper.parseXml(new String((byte[]) data, 0, valueLength)));
							// The trailing null marker from the previous page is dropped before
							// appending, so at most one marker sits at the end.
							if (_adapterVideoInfo.mCommentList.size() > 0 && _adapterVideoInfo.mCommentList.get(_adapterVideoInfo.mCommentList.size() - 1) == null)
								_adapterVideoInfo.mCommentList.remove(_adapterVideoInfo.mCommentList.size() - 1);

							// The index grows by the full page size, but the marker is added only
							// when the page is larger than MIN_PAGE_SIZE, so a short page ends
							// paging.
							_commentIndex += comments.size();
							if (comments.size() > AppConstants.MIN_PAGE_SIZE)
								comments.add(null);

							_adapterVideoInfo.mCommentList.addAll(comments);
							_adapterVideoInfo.notifyDataSetChanged();
						}
						catch (Throwable t)
						{
							t.printStackTrace();
						}

						// Cleared even when parsing throws, so loadComments is not locked out.
						_isLoadingComments = false;
						hideBusyAnimation();
					}

					// Loading failed
					if (eventId == 9
						|| eventId == 10)
					{
						hideBusyAnimation();
						AppUtils.showMessageToast("Network error!");

						_isLoadingComments = false;
					}
				}
			});
		}
	};

	/**
	 * Public Methods
	 */
	public static PlayerInfoTab newInstance(Song info)
	{
		PlayerInfoTab fragment = new PlayerInfoTab();

		Bundle bundle = new Bundle();
		bundle.putSerializable("VideoInfo", info);
		fragment.setArguments(bundle);

		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		_videoInfo = (Song) getArguments().getSerializable("VideoInfo");

		// The list and adapter exist before loadDescription runs, so the reply has an adapter to
		// fill.
		_listView = new ListView(MainActivity.getInstance());
		Vector<Comment> comments = new Vector<Comment>();
		_adapterVideoInfo = new VideoInfoCommentAdapter(comments, _videoInfo);
		_listView.setAdapter(_adapterVideoInfo);
		_listView.setSmoothScrollbarEnabled(false);
		_listView.setDividerHeight(0);
		_listView.setOnScrollListener(this);

		relativeLayoutContainer = (ViewGroup) inflater.inflate(R.layout.container_view_player, null);
		showBusyAnimation();

		relativeLayoutContainer.addView(_listView);

		// A recreated view starts its comments from the first page again.
		_commentIndex = 1;
		loadDescription();

		return relativeLayoutContainer;
	}
	
	public void resetData(Song info)
	{
		_videoInfo = info;
		_commentIndex = 1;
		Vector<Comment> comments = new Vector<Comment>();
		// _adapterVideoInfo is set in onCreateView, so this needs the view to have been created.
		_adapterVideoInfo.setDataSource(comments, info);
		_adapterVideoInfo.notifyDataSetChanged();

		// Requests for the previous song no longer hold back those for this one.
		_isLoadingDescription = false;
		_isLoadingComments = false;
		// With the handle cleared, a comments reply for the old song is dropped; the description
		// handle is replaced by loadDescription below.
		_commentsTask = null;
		loadDescription();
		showBusyAnimation();
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		// 0 is the idle scroll state; the next page is asked for only when the list rests with its
		// last row in view and that row is the null marker.
		if (scrollState == 0)
		{
			if (_listView.getLastVisiblePosition() == _listView.getAdapter().getCount() - 1 &&
					_listView.getAdapter().getCount() > 0 &&
					_listView.getAdapter().getItem(_listView.getAdapter().getCount() - 1) == null)
			{
				loadComments();
			}
		}
	}

	/**
	 * Private Methods
	 */
	private void hideBusyAnimation()
	{
		BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void showBusyAnimation()
	{
		_busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
	}

	private void loadDescription()
	{
		if (!_isLoadingDescription)
		{
			_isLoadingDescription = true;
			System.out.println(AppState.getSignal().youtubeVideoInfo);
			// The video id is filled into the configured info URL template; the returned handle is
			// the one the listener accepts.
			_descriptionTask = AppUtils.download(downloadCompleted, String.format(AppState.getSignal().youtubeVideoInfo, _videoInfo.id));
		}
	}

	public void loadComments()
	{
		if (!_isLoadingComments)
		{
			_isLoadingComments = true;

			// The template gets the video id and the current start index.
			String url = String.format(AppState.getSignal().youtubeVideoComments, _videoInfo.id, _commentIndex);
			_commentsTask = AppUtils.download(downloadCompletedComments, url);
		}
	}
}
