/*
 * Feeds a list whose first row shows song details, second row a comment header and every later row
 * one comment. The detail row is rebuilt on each getView(0) and kept in _view, so
 * setDataSource(Song) and resetVideoInfo can update it in place. _isExpand decides whether that
 * row shows the description. A null last comment renders as a progress row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class VideoInfoCommentAdapter extends BaseAdapter {

	private static final String TAG = "AdapterVideoInfo";
	/**
	 * Base song shown until detailed info arrives. resetVideoInfo restores its title.
	 */
	private Song _videoInfo;
	/**
	 * Detailed info set by setDataSource(Song). While it is set, bindVideoInfo shows likes, plays,
	 * description and author.
	 */
	private Song _videoInfoNew;
	/**
	 * Toggled from the detail row's action area. Its value carries over when that row is rebuilt.
	 */
	private boolean _isExpand;
	private boolean _isDescriptionLoaded = false;

	public VideoInfoCommentAdapter(Vector<Comment> commentList,
			Song videoInfo) {
		super();
		this.mCommentList = commentList;
		this._videoInfo = videoInfo;
		_isExpand = false;
	}

	/**
	 * Replaces the comments and base song and drops the detailed info. The list is not notified
	 * here.
	 */
	public final void setDataSource(Vector<Comment> commentList, Song videoInfo) {
		this._videoInfo = videoInfo;
		this._videoInfoNew = null;
		this.mCommentList = commentList;
	}

	/**
	 * Binds to the existing detail row at once. Before getView(0) has run there is no row, so only
	 * the field changes.
	 */
	public final void setDataSource(Song videoInfo) {
		this._videoInfoNew = videoInfo;
		bindVideoInfo();
	}

	@Override
	public final View getView(int wantedPosition, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
				.getLayoutInflater();

		// convertView is ignored and a new detail row is built each time, so the current _isExpand
		// visibility and arrow are always applied.
		if (wantedPosition == 0) {
			_view = createInfoView();
			bindVideoInfo();
			return _view;
		}
		if (wantedPosition == 1) {
			ViewGroup rowView_header = (ViewGroup) inflater.inflate(
					R.layout.comment_header, null);
			return rowView_header;
		}
		// The last row, at position size+1, maps to the last comment. For example, three comments
		// with the last one null give a count of 5, and position 4 shows the progress row. An
		// empty list has only rows 0 and 1, so lastElement is never reached.
		if (wantedPosition - 1 == mCommentList.size()) {
			Comment comment = mCommentList.lastElement();
			if (comment == null) {
				return inflater.inflate(R.layout.busy_progress, null);

			}
		}

		// Comment rows start at position 2, hence the offset.
		Comment comment = mCommentList.get(wantedPosition - 2);

		ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.row_comment,
				null);

		TextView textView_title = (TextView) rowView
				.findViewById(R.id.text_view_title);
		textView_title.setText(comment.userName);

		TextView textView_time = (TextView) rowView
				.findViewById(R.id.text_view_time);
		textView_time.setText(comment.modifiedDate);

		TextView textview_content = (TextView) rowView
				.findViewById(R.id.text_view_content);

		textview_content.setText(comment.content);

		return rowView;
	}

	@Override
	public final int getCount() {
		int ret = mCommentList.size() + 2;
		return ret;
	}

	@Override
	public final Object getItem(int position) {
		// Valid only for comment rows; positions 0 and 1 give a negative index.
		return mCommentList.elementAt(position - 2);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}

	// FIELD
	public Vector<Comment> mCommentList;
	/**
	 * Latest detail row built by getView(0); null until then.
	 */
	private View _view;

	private View createInfoView() {
		LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
				.getLayoutInflater();
		ViewGroup rowView = (ViewGroup) inflater.inflate(
				R.layout.player_song_details, null);

		ViewGroup layout_action = (ViewGroup) rowView
				.findViewById(R.id.layout_action);
		ViewGroup layout_description = (ViewGroup) rowView
				.findViewById(R.id.layout_description);
		layout_description.setVisibility(_isExpand ? View.VISIBLE : View.GONE);
		((ImageView) rowView.findViewById(R.id.image_view_action))
				.setImageResource(_isExpand ? R.drawable.arrow_up
						: R.drawable.arrow_down);
		// Flipping _isExpand and notifying makes the list redraw. getView(0) then rebuilds the row
		// with the new visibility and arrow.
		layout_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				VideoInfoCommentAdapter.this._isExpand = !_isExpand;
				notifyDataSetChanged();
			}
		});

		return rowView;
	}

	/**
	 * Does nothing before a detail row exists.
	 */
	private void bindVideoInfo() {
		if (_view == null)
			return;
		TextView txtTitle = (TextView) _view.findViewById(R.id.text_view_title);
		ViewGroup layout_details = (ViewGroup) _view
				.findViewById(R.id.layout_details);
		if (_videoInfoNew != null) {

			txtTitle.setText(_videoInfoNew.getTitle());

			((TextView) _view.findViewById(R.id.text_view_num_likes))
					.setText(AppUtils.getDisplayLikes(_videoInfoNew.numLikes));
			((TextView) _view.findViewById(R.id.text_view_num_plays))
					.setText(AppUtils.getDisplayViews(_videoInfoNew.totalView));
			((TextView) _view.findViewById(R.id.text_view_description))
					.setText(_videoInfoNew.description);
			((TextView) _view.findViewById(R.id.text_view_author))
					.setText(_videoInfoNew.authorName);

			layout_details.setVisibility(View.VISIBLE);

		} else {
			txtTitle.setText(_videoInfo.getTitle());
			// INVISIBLE keeps the details' space in the layout, unlike the GONE used by
			// resetVideoInfo.
			layout_details.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts only while detailed info is shown. It hides the details, restores the base title and
	 * drops the detailed info, so later rebinds show the base song.
	 */
	public final void resetVideoInfo() {
		if (_view == null || _videoInfoNew == null)
			return;
		ViewGroup layout_details = (ViewGroup) _view
				.findViewById(R.id.layout_details);

		layout_details.setVisibility(View.GONE);
		TextView txtTitle = (TextView) _view.findViewById(R.id.text_view_title);
		txtTitle.setText(_videoInfo.getTitle());
		_videoInfoNew = null;

	}
}
