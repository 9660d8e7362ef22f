/*
 * Hosts a PlaylistView that lets the user pick a playlist of the type passed in the launching
 * intent. The playlist view goes into content_frame, and the action bar home item becomes an up
 * arrow. Selecting any options item closes the activity.
 */
package fenbetra.musictube.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import fenbetra.musicforyoutube.R;

import unnamed.AppConstants.ConnectionMode;

public class PlaylistSelectionActivity extends Activity {
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// Reads the ConnectionMode ordinal; a missing key gives 0 and so the first constant, and
		// an out-of-range value throws.
		ConnectionMode type = ConnectionMode.values()[bundle.getInt("PlaylistTypeParam")];

		setContentView(R.layout.activity_playlist_selection);
		
		FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
		container.addView(new PlaylistView(this, type));
		setHomeCaretType();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates no items; returning true still shows the menu, and the up arrow is handled in
		// onOptionsItemSelected.
		return true;
	}

	/**
	 * Wires the drawer layout to a toggle whose open and close callbacks do nothing.
	 */
	public void setupSlideMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, 0, 0) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	void setHomeCaretType() {
		// Exceptions are ignored so the activity still opens when the action bar or toggle is
		// unavailable.
		try {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		} catch (Throwable ex) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including home/up, finishes the activity.
		finish();
		return true;
	}

}
