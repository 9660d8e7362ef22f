/*
 * Hosts the app's one screen: a side drawer menu, a content frame whose screens are swapped
 * through the support fragment back stack, and a sliding-up panel that holds the video player in a
 * full or mini form. onCreate sets up storage folders, the drawer, the first genre screen, a
 * remote settings download, the player panel, ads and a keep-screen-on timer, in that order.
 * Screens are tagged by class name plus an optional "FragmentId" argument. replaceFragment clears
 * the stack for a new root, and launchFragment stacks a screen or returns to the one already
 * there. play may hold a video behind an interstitial ad and start it from onResumeFragments.
 */
package fenbetra.musictube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.main.AboutActivity;
import fenbetra.musictube.main.AdsViewBanner;
import fenbetra.musictube.main.PlayerYoutubeControllerView;
import fenbetra.musictube.main.PlayerYoutubeView;
import fenbetra.musictube.main.PlayingSongListView;
import fenbetra.musictube.main.SearchChannelTabView;
import fenbetra.musictube.main.SearchVideosTabView;
import fenbetra.musictube.main.SearchYoutubePlaylistsTabView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.RemoteItem;
import unnamed.Song;
import unnamed.BusyIndicator;
import unnamed.ArtistsFragment;
import unnamed.GenreFragment;
import unnamed.HistoryFragment;
import unnamed.AppState;
import unnamed.PlayerBottomFragment;
import unnamed.ImageLoader;
import unnamed.PlaylistViewFragment;
import unnamed.SearchFragment;
import unnamed.VersionManager;
import unnamed.MenuAdapter;
import unnamed.TitleFragment;
import unnamed.NationChooser;
import unnamed.DownloadListener;
import unnamed.YouTubeFragment;
import unnamed.LocalizedStrings;
import unnamed.AppConstants;
import unnamed.AppUtils;

public class MainActivity extends FragmentActivity 
{

    /**
     * Sliding panel that hosts the player; it stays hidden until the first playVideo, and
     * isMiniPlayer and collapsePlayer check it for null.
     */
    private SlidingUpPanelLayout mLayout;
    /**
     * Inflated miniplayer layout; its layout_video_content child receives playerView while the
     * panel is collapsed.
     */
    private ViewGroup mMiniPlayer;
    private ViewGroup mLayoutMiniplayer;
    
    /**
     * Created on the first playVideo call; null means nothing has played yet, and
     * doConfigurationChanged, closePlayer and onBackPressed branch on that.
     */
    private PlayerYoutubeView playerView;
    /**
     * Fragment placed in layout_player_bottom by replaceFragmentPlayer, outside the back stack.
     */
    private PlayerBottomFragment bottomPlayer;
    
    private DrawerLayout mDrawerLayout;
    private ListView listViewDrawerMenu;
    /**
     * Set in onCreate and returned by getInstance, so it points at the most recently created
     * activity and is null before the first one.
     */
    static MainActivity _instance;
      
    
    private MenuAdapter _adapterSlideMenu;
    private YouTubeFragment youtubeFragment;
    private PlaylistViewFragment _playlistViewFragment;


    public Menu mMenu;
    
    public BusyIndicator mAppContext;
    
    private ActionBarDrawerToggle mDrawerToggle;
    
    /**
     * Set by initActivity from the external storage state; false also when reading that storage
     * throws.
     */
    public boolean mHasSDCard= true;

    public PlayerYoutubeView currentPlayerView;

    /**
     * True while the panel is collapsed into the mini player; written by the panel listener,
     * doBackStep and playVideo, and read through isMiniPlayer.
     */
    private boolean _isMiniPlayer= false;
    public boolean mIsInBackground= false;

    public int mSearchCurrentTabIndex;
    public String mSearchQuery;
    public SearchVideosTabView mSearchTracksTabView;
    
    public SearchChannelTabView mSearchChannelTabView;
    public SearchYoutubePlaylistsTabView mSearchYoutubePlaylistsTabView;
    
    public PlayerYoutubeControllerView mPlayerControlView;
	public PlayingSongListView mPlayingSongListView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so this has to stay above it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        
        setContentView(R.layout.activity_main);
                
        // Set before initView because replaceFragment and launchFragment reach the fragment
        // manager through getInstance().
        _instance=this;          
        
        this.mAppContext= new BusyIndicator(this);

        // Also builds the drawer list, which createPlayerLayout later pads through
        // resetHeaderFrame, so this must run first.
        initActivity();
        
        initView();        
        
        this.downloadNewVersion();
      
        this.createPlayerLayout();
        
        // Baseline for the interval that showIntersitialAds checks before the first interstitial.
        this._startedTime= new Date().getTime();
        
        // Needs the inflated layout, because registration adds a banner view to
        // layout_main_content.
        this.registerAdsId();
        this.handleLockScreenEvent();        
    }

    /**
     * Returns the static instance, so callers get the last activity that ran onCreate.
     */
    public static MainActivity getInstance()
    {
        return _instance;
    }
    
    /**
     * Points AppConstants.FOLDER_APP at the app's external files folder when storage is mounted;
     * otherwise it becomes null and FOLDER_CACHE keeps whatever value it had.
     */
    public void initActivity()
    {
        String state = Environment.getExternalStorageState();
        
        try
        {
        	if(Environment.MEDIA_MOUNTED.equals(state))            
        	{
	        	// getExternalFilesDir can return null; the NullPointerException from
	        	// getAbsolutePath is caught below and handled like unmounted storage.
	        	File sdcardDir=this.getExternalFilesDir(null); 
	        	
	        	this.mHasSDCard= true;
	        	
	        	AppConstants.FOLDER_APP= sdcardDir.getAbsolutePath();
			    // For example, an app folder "A" gives the cache folder "A/thumb_cache".
			    AppConstants.FOLDER_CACHE= AppConstants.FOLDER_APP + "/thumb_cache";
        	}
        	else
        	{
        		AppConstants.FOLDER_APP= null;
        		this.mHasSDCard= false;
        	}
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	AppConstants.FOLDER_APP= null;
        	this.mHasSDCard= false;
        }
        
    	
    	// Runs whether or not storage was found, so the drawer is always built.
    	this.setupSlideMenu();
    }
    
    /**
     * Binds the MenuAdapter to the left drawer list and attaches an ActionBarDrawerToggle that
     * draws the drawer icon in the action bar.
     */
    public void setupSlideMenu()
    {

    	mDrawerLayout= (DrawerLayout)findViewById(R.id.drawer_layout);
    	listViewDrawerMenu= (ListView)findViewById(R.id.left_drawer);

    	mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    	_adapterSlideMenu= new MenuAdapter();
    	listViewDrawerMenu.setAdapter( _adapterSlideMenu);

    	// ActionBar.setHomeButtonEnabled exists from API 14 on, hence the version check.
    	if(MainActivity.isSDK4xOrGreater())
    		getActionBar().setHomeButtonEnabled(true);

    	// The toggle is also fed menu clicks in onOptionsItemSelected and synced in onPostCreate;
    	// the two zero arguments are the accessibility string ids.
    	mDrawerToggle= new ActionBarDrawerToggle(
    			this,
    			mDrawerLayout,
    			R.drawable.ic_drawer,
    			0,
    			0
    			)
    	{
    		@Override
    		public void onDrawerClosed(View view) 
    		{
    		}

    		@Override
    		public void onDrawerOpened(View drawerView) 
    		{
    		}
    	};

    	// Without this listener the toggle would not see drawer slides and its indicator would not
    	// follow them.
    	mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

  	public void updateNewGenreList(boolean refresh)
  	{
  		_adapterSlideMenu.updateNewGenreList(refresh);	  		
  	}
    
    /**
     * invalidateOptionsMenu makes the framework rebuild the options menu so it reflects the new
     * login state.
     */
    public void notifyLoginStateChanged()
    {
    	_adapterSlideMenu.notifyLoginStateChanged();
    	invalidateOptionsMenu();
    }
    
    public void closeMenu() 
	{
		mDrawerLayout.closeDrawer(listViewDrawerMenu);
    }

    public static boolean isSDK4xOrGreater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

    /**
     * A homeType of 0 turns the drawer indicator off so the action bar shows the up caret; any
     * other value shows the drawer icon. Any Throwable, for example a missing action bar, is
     * swallowed.
     */
    void setHomeCaretType(int homeType)
	{
		try
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
	                
			if(homeType==0)
			{
				mDrawerToggle.setDrawerIndicatorEnabled(false);
			}
			else
			{
				mDrawerToggle.setDrawerIndicatorEnabled(true);
			}
		}
		catch(Throwable ex)
		{
		}
	}
	
	/**
	 * Shows the drawer icon when the back stack is below the threshold, else the up caret. With
	 * checkLastState true the threshold is 2: one entry gives the drawer icon and two give the
	 * caret; with false, one entry already gives the caret.
	 */
	public void updateHomeIcon(boolean checkLastState)
	{		
		if(this.getSupportFragmentManager().getBackStackEntryCount() <(checkLastState ? 2:1))
		{
			this.setHomeIcon(true);
		}
		else
		{
			this.setHomeIcon(false);
		}
	}
	
	/**
	 * true selects the drawer icon; both cases also collapse the search action view. Before
	 * onCreateOptionsMenu has run mMenu is null, and the exception is swallowed.
	 */
	public void setHomeIcon(boolean homeStep)
	{
		try
		{
			if(homeStep)
			{
				setHomeCaretType(1);
			}
			else
			{
				setHomeCaretType(0);
			}
			
			this.mMenu.findItem(R.id.menu_search).collapseActionView();
		}
		catch(Throwable ex)
		{
		}
	}
	
	/**
	 * Same choice of icon as setHomeIcon but leaves the search action view as it is, so an open
	 * search box stays open.
	 */
	public void setHomeIconForSearch(boolean homeStep)
	{
		try
		{
			if(homeStep)
			{
				setHomeCaretType(1);
			}
			else
			{
				setHomeCaretType(0);
			}			
		}
		catch(Throwable ex)
		{
		}
	}

	/**
	 * Hiding sets FLAG_FULLSCREEN on the window attributes, which hides the status bar; showing
	 * clears it. The attributes must be written back for the change to apply.
	 */
	public void setNavVisibility(boolean visible)
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		
		if (!visible) 
		{
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} 
		else 
		{
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(params);		
	}
	
	public static boolean isSDK30orGreater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}
    
	/**
	 * The first screen goes in with replaceFragment, so it becomes the only back stack entry;
	 * _genreView keeps it for selectGenre and updateNewGenreData.
	 */
	public void initView()
	{
	  	  _genreView= GenreFragment.newInstance();
	      
	      this.replaceFragment(_genreView);   
	}
	
	private GenreFragment _genreView;
	
    HistoryFragment mHistoryView;
    /**
     * With forceUpdate the stack is cleared and the genre screen becomes the root; otherwise
     * launchFragment returns to it if it is already stacked, or stacks it. Either way it reloads,
     * the drawer genre list is refreshed and the drawer icon is shown.
     */
    public void updateNewGenreData(boolean forceUpdate)
    {
    	GenreFragment _tempGenreView= _genreView;    
    	
    	if(_genreView==null)
    	{
      	  	_genreView= GenreFragment.newInstance();
    	}
    	
    	if(forceUpdate)
    	{
    		this.replaceFragment(_genreView);
    	}
    	else
    	{
    		this.launchFragment(_genreView);
    	}
    	
    	if(this._genreView!=null)
    	{
    		this._genreView.updateNewData(forceUpdate);
    	}    	        

    	this.updateNewGenreList(forceUpdate);
    	this.setHomeIcon(true);
    }
   
   /**
    * Adds the fragment on top of the content frame when no fragment has its tag, returning null;
    * otherwise pops back to the existing one and returns it, and the passed fragment is dropped.
    * Example: with stack [Genre, Search, X], launching a new SearchFragment pops X and returns the
    * stacked Search screen.
    */
   public Fragment launchFragment( Fragment fragment )
   {	    	
		String tag = fragment.getClass().getName();
		
		// The FragmentId suffix lets several fragments of one class, such as genre screens for
		// different codes, carry distinct tags.
		if(fragment.getArguments()!=null && fragment.getArguments().containsKey("FragmentId")) 
		{
			tag = tag + fragment.getArguments().getString("FragmentId");
		}
		
		FragmentManager fragmentManager = getInstance().getSupportFragmentManager();
		
		Fragment existedFragment= (Fragment)fragmentManager.findFragmentByTag(tag);
		
		if(existedFragment==null)
		{
			existedFragment=null;
			
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          
			fragmentTransaction.add(R.id.content_frame, fragment, tag);
			
			// The back stack entry is named with the same tag, which lets doBackStep find the top
			// fragment from the entry name.
			fragmentTransaction.addToBackStack(tag);
          // commit is asynchronous, so the new fragment cannot be found by tag until the
          // transaction has run.
          fragmentTransaction.commit();
		}
		else
		{
			// Flag 0 pops only the entries above the named one, leaving that screen on top.
			fragmentManager.popBackStack(tag, 0);
		}
		
		return existedFragment;
    }

    public void showArtists()
	{
    	ArtistsFragment artistsView= new ArtistsFragment();
    	
    	this.replaceFragment(artistsView);
	}
 	
    /**
     * Returns false and changes nothing only when a fragment with the same tag exists and the
     * stack holds exactly one entry. Otherwise it clears the whole stack and replaces, leaving one
     * entry. Example: [Genre] plus the same genre gives false; [Genre, Search] plus Genre pops
     * both, replaces, and gives true.
     */
    public boolean replaceFragment( Fragment fragment )
    {
    	boolean bReplaced=true;
		String tag = fragment.getClass().getName();
		
		if(fragment.getArguments()!=null && fragment.getArguments().containsKey("FragmentId")) 
		{
			tag = tag + fragment.getArguments().getString("FragmentId");
		}
		
		FragmentManager fragmentManager = getInstance().getSupportFragmentManager();
		Fragment existedFragment= (Fragment)fragmentManager.findFragmentByTag(tag);
		
		if(existedFragment!=null && this.getSupportFragmentManager().getBackStackEntryCount()==1)
		{
			//Return if no reason to change
			bReplaced= false;
		}
		else
		{
			// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry; it is
			// queued before the replace transaction, so it runs first.
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment, tag);
			
			fragmentTransaction.addToBackStack(tag);
			fragmentTransaction.commit();
			
			 bReplaced= true;
		}
		
		return bReplaced;
    }
    
    /**
     * No tag and no back stack entry, so Back never undoes the bottom player.
     */
    public void replaceFragmentPlayer( Fragment fragment )
    {        
		FragmentManager fragmentManager = getInstance().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();		
		
		fragmentTransaction.replace(R.id.layout_player_bottom, fragment);

		fragmentTransaction.commit();
    }
    
    public List<Fragment> getFragments()
    {
    	return getSupportFragmentManager().getFragments();
    }
    
    /**
     * Set when play shows an interstitial first; onResumeFragments clears it and starts the video.
     */
    boolean _isPendingToPlay;
    
    /**
     * The genre counts as the same when the current genre screen has no FragmentId or its
     * FragmentId equals the item code as text; for code 12 that is "12". Only a different genre
     * builds a new screen.
     */
    public void selectGenre(RemoteItem remoteItem)
	{
    	boolean sameGenre= (this._genreView!=null && 
    			(!this._genreView.getArguments().containsKey("FragmentId") ||
    					(this._genreView.getArguments().containsKey("FragmentId") && 
    							this._genreView.getArguments().getString("FragmentId").equals(Integer.toString(remoteItem.code)))));
    	
    	if(sameGenre==false)
		{
    		this._genreView= GenreFragment.newInstance(remoteItem);
		}

    	// A false result means the genre screen is already the only entry, so it is told to select
    	// the genre and reload in place instead.
    	boolean selected= this.replaceFragment(this._genreView);
    	
    	if(selected==false && sameGenre)
    	{
    		this._genreView.selectGenre(remoteItem);
    		this._genreView.updateNewData(false);    	
    	}
	}
     
    /**
     * An expanded player is collapsed to the mini player first and the fragments stay as they are.
     * Otherwise a screen is popped only when more than one entry exists. The result is false only
     * when nothing changed, which onBackPressed turns into the exit dialog.
     */
    public boolean doBackStep()
    {
    	boolean isHomeChanged= false;
    	
    	if(this.mLayout.isPanelExpanded())
    	{
    		this._isMiniPlayer= true;
    		
    		this.mLayout.collapsePanel();
    		
    		isHomeChanged= true;
    	}
    	else
    	{
	    	if(getSupportFragmentManager().getBackStackEntryCount() > 1)
	    	{
	        	// The immediate pop makes the count and top entry read just below reflect the
	        	// state after the pop.
	        	getSupportFragmentManager().popBackStackImmediate();
	        	
	        	if(getSupportFragmentManager().getBackStackEntryCount()>0)
	        	{
	        		String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-1).getName();
	        		
	        		// The entry name equals the fragment tag, as set by launchFragment and
	        		// replaceFragment, so this finds the fragment now on top.
	        		TitleFragment titleFrag= (TitleFragment) getSupportFragmentManager().findFragmentByTag(
	        				tag);
	        							
	        		if(titleFrag!=null)
	        		{
	        			titleFrag.resetTitle();
	        		}
	        	}
	        	
	        	isHomeChanged= true;
	    	}
	    	
	    	// Runs even when nothing was popped; after a pop down to one entry the threshold of 2
	    	// brings back the drawer icon.
	    	this.updateHomeIcon(true);
    	}
    	
    	return isHomeChanged;
    }
    
    
	public void showPlaylists()
	{
    	PlaylistViewFragment playlistViewFragment= new PlaylistViewFragment();
    	
    	// When the playlist screen already shows, it stays, and so does the field on it.
    	if(this.replaceFragment(playlistViewFragment))
    	{
    		// Kept so refreshPlaylist can rebind this screen after a playlist is picked.
    		_playlistViewFragment= playlistViewFragment;
    	}
	}

	public void showHistory()
	{
		HistoryFragment historyView= new HistoryFragment();
		
		// When the history screen already shows, it stays, and so does the field on it.
		if(this.replaceFragment( historyView))
		{
			this.mHistoryView= historyView;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		switch(requestCode)
		{
		case AppConstants.REQUEST_CODE_SELECT_PLAYLIST:
			// Only the playlist selection with RESULT_OK refreshes the playlist.
			if(resultCode == RESULT_OK)
			{
				refreshPlaylist();
			}
		}
	}
	
	/**
	 * Both checks are needed: the fragment may not have been shown yet, or its view may not exist
	 * yet.
	 */
	public void refreshPlaylist()
	{
		if(this._playlistViewFragment!=null && this._playlistViewFragment.mPlaylistView!=null)
		{
			this._playlistViewFragment.mPlaylistView.rebindData();
		}
	}
	
	/**
	 * launchFragment returns to a stacked search screen rather than adding a second one.
	 */
	private void showSearchView()	
	{ 
		this.launchFragment(new SearchFragment());
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged(newConfig);
		  
		  // The player sizes, full-screen flag and banner are recomputed for the new orientation.
		  this.doConfigurationChanged(newConfig, false);
	}
	
	/**
	 * Milliseconds since the epoch at start or at the last shown interstitial.
	 */
	long _startedTime;
	
	//fromOutside= fromSearch
	public void play(Song songInfo, boolean fromOutside, boolean... params)
	{		
		this._isOutside= fromOutside;
		
		if(params.length>0)
		{
			this._isRefreshHistory= params[0]==false;
		}
		else
		{
			this._isRefreshHistory= true;
		}
		
		// An existing player is switched to the new song right away, even when an ad delays
		// playVideo.
		if(this.playerView!=null)
		{
			this.playerView.cleanMediaPlayer();
			
			playerView.updateNewVideo(songInfo);
		}

		// A true result means an interstitial is on screen, so playback waits for the activity to
		// resume.
		if(!this.showIntersitialAds(true))
		{
			this._isPendingToPlay= false;
			
			this.playVideo(this._isOutside, this._isRefreshHistory);
		}
		else
		{
			// played later from onResumeFragments once the ad is closed
			this._isPendingToPlay= true;
		}                
	}
	
	boolean _isOutside;
	boolean _isRefreshHistory;
	
	/**
	 * Plays AppState.playingInfo.currentSongInfo rather than a passed song. The first call builds
	 * the player, puts it in layout_video at the portrait height and places the bottom fragment;
	 * later calls reload the existing player.
	 */
	public void playVideo(boolean isOutside, boolean refreshHistory)
	{
		Song song= AppState.playingInfo.currentSongInfo;

		if(isOutside)
		{
			this._isMiniPlayer = false;
		}
		 
		if(this.playerView==null)
		{			
			this.playerView= new PlayerYoutubeView(this, this.mMiniPlayer, song);
					
			int playerHeightPortrait=AppUtils.getPlayerHeightPortrait();
			
	        ViewGroup videoView= (ViewGroup) this.findViewById(R.id.layout_video);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerHeightPortrait);
	        
	        videoView.setLayoutParams(params);
	        videoView.addView(this.playerView);
	        
	        this.bottomPlayer= PlayerBottomFragment.newInstance(song);
	        this.replaceFragmentPlayer(this.bottomPlayer);
		}
		else
		{
			this.playerView.cleanMediaPlayer();
			
			this.playerView.updateNewVideo(song);	
			
			if(this.bottomPlayer==null)
			{
		        this.bottomPlayer= PlayerBottomFragment.newInstance(song);
			}
			else
			{
		        this.bottomPlayer.resetData(song);
			}
		}
		
		// Only a play started from outside opens the full player and sets full screen by
		// orientation; otherwise the panel stays as the user left it.
		if(isOutside)
		{
	    	mLayout.expandPanel();
	    	
	        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
	        {
	        	this.setNavVisibility(false);
	        }
	        else
	        {
	        	this.setNavVisibility(true);
	        }
		}

    	this.visiblePlayer(View.VISIBLE);
    	
    	// Reapplies the video size, full-screen mode and banner visibility for the current
    	// orientation.
    	this.doConfigurationChanged(this.getResources().getConfiguration(), true);
    	LocalizedStrings.saveToHistory(song);
    	
    	if(this.mHistoryView!=null && refreshHistory)
    	{
    		this.mHistoryView.refreshData();
    	}

	  // The drawer stays locked closed while the full player is up; switchPlayer unlocks it in
	  // mini mode and closePlayer unlocks it.
	  mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	  
	  if(this._bannerView!=null && this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
	  {
		  this._bannerView.setVisibility(View.GONE);
	  } 
	}
	
	/**
	 * The mode switchPlayer last applied; it starts false because the player is first added to the
	 * full-size layout_video, and it lets repeated panel events with the same mode do nothing.
	 */
	boolean _isMiniplayer;
	
	/**
	 * Moves playerView between the full-size layout_video and the miniplayer's
	 * layout_video_content when the mode changes.
	 */
	private void switchPlayer(boolean isMiniPlayer)
	{	
		if(_isMiniplayer!=isMiniPlayer)
		{		
	        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
	        {
	        	this.setNavVisibility(false);
	        }
	        else
	        {
	        	this.setNavVisibility(true);
	        }			
	        
			ViewGroup controlView= (ViewGroup) this.mMiniPlayer.findViewById(R.id.layout_video_content);
			ViewGroup videoView= (ViewGroup) this.findViewById(R.id.layout_video);
				  
			playerView.setDisplay(null);	
			
			ViewGroup parentView= (ViewGroup) playerView.getParent();
			
			// Removes every child of the current host, not only the player.
			parentView.removeAllViews();
					
			if(isMiniPlayer)
			{
				controlView.addView(playerView);
			}
			else
			{
				videoView.addView(playerView);
				
				// After a network error the controller is shown again in the full player so its
				// controls can be reached.
				if(playerView.mIsNetworkError)
				{
					playerView.controller.show();
				}
			}			

			playerView.setDisplay();	
			
			this._isMiniplayer= isMiniPlayer;
			
			// Any rotation lock is dropped on each switch and the requested orientation is freed
			// to follow the sensor.
			playerView.mIsRotationLocked= false;
			
			playerView.controller.displayLockRotationButton();
			
	        MainActivity.getInstance().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			if(!isMiniPlayer)
			{
				  mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			else
			{
				  mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		}
	}
	
	/**
	 * Chooses the panel's drag handle: the mini bar when collapsed, the video area otherwise. The
	 * mini bar is visible only in mini mode, and the player controller is hidden there.
	 */
	private void switchPlayerLayout(boolean isMiniPlayer)
	{
		ViewGroup controlView= (ViewGroup) this.findViewById(R.id.layout_miniplayer);
		
		if(isMiniPlayer)
		{
			mLayout.setDragView(controlView);
		}
		else
		{
			ViewGroup videoView= (ViewGroup) this.findViewById(R.id.layout_video);
			mLayout.setDragView(videoView);
		}
			
		controlView.setVisibility(isMiniPlayer ? View.VISIBLE : View.GONE);

		
		if(this.playerView!=null)
		{
			if(isMiniPlayer)
			{
				this.playerView.controller.hide();
			}
		}
	}
	
	private void visiblePlayer(int visible)
	{
		// dragView is the panel's content; playVideo makes it visible.
		ViewGroup view= (ViewGroup) this.findViewById(R.id.dragView);
		
		view.setVisibility(visible);
	}

    private void createPlayerLayout()
	{
		mLayout= (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		
		
        /*This part handles panel slide events with the sliding panel library's PanelSlideListener*/
        
        class SlideListener implements SlidingUpPanelLayout.PanelSlideListener
        {
          // panel is sliding
          public void onPanelSlide(View panel, float slideOffset) 
          {          	
            // The action bar moves with the panel's parallax offset, and every slide step switches
            // to the full layout so the mini bar hides during a drag.
            AppUtils.setActionBarTranslation(mLayout.getCurrentParalaxOffset());
            switchPlayerLayout(false);
          }        
          
          public void onPanelExpanded(View panel) 
          {
        	_isMiniPlayer= false;
            switchPlayer(false);
          }        
          
          /**
           * Both the drag handle and the player view move to the mini form once the panel settles
           * collapsed.
           */
          public void onPanelCollapsed(View panel) 
          {
        	_isMiniPlayer= true;
            switchPlayerLayout(true);            
            switchPlayer(true);
          }
        
          public void onPanelAnchored(View panel) {
          }
        
          public void onPanelHidden(View panel) {
          }
        }
        
        mLayout.setPanelSlideListener(new SlideListener());
        
        
        mLayoutMiniplayer= (ViewGroup) this.findViewById(R.id.layout_miniplayer);

        // Inflated with no root, so its layout params are set explicitly before it is added.
        mMiniPlayer= (ViewGroup) this.getLayoutInflater().inflate(R.layout.miniplayer, null);
        
        mMiniPlayer.setLayoutParams(
        		new ViewGroup.LayoutParams(
        				LinearLayout.LayoutParams.MATCH_PARENT, 
        				LinearLayout.LayoutParams.MATCH_PARENT));
        
        mLayoutMiniplayer.addView(mMiniPlayer);
        
        // Needs listViewDrawerMenu, which setupSlideMenu creates earlier in onCreate.
        this.resetHeaderFrame();

        // The panel stays hidden until a video is played.
        mLayout.hidePanel();
    }
    
    
    /**
     * Returns false until the panel layout exists, whatever _isMiniPlayer holds.
     */
    public boolean isMiniPlayer()
    {  
    	if(mLayout==null)
    	{
    		return false;
    	}
    	
    	return this._isMiniPlayer;
    }
    
    /**
     * The header frame takes the action bar height, and the drawer list is padded by the same
     * amount so its first item starts below the action bar, which overlays the content.
     */
    private void resetHeaderFrame()
    {    
    	ViewGroup headerView= (ViewGroup) this.findViewById(R.id.header_frame);
    	
        LinearLayout.LayoutParams paramsHeader= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.getActionBarHeight());
        headerView.setLayoutParams(paramsHeader);
        
        this.listViewDrawerMenu.setPadding(0, AppUtils.getActionBarHeight(), 0, 0);
    }
    
    /**
     * Without a player the panel is hidden. The content layout is reset to position 0,0 and full
     * size in both orientations. isInitPlayer is not read here.
     */
    public void doConfigurationChanged(final Configuration configuration, boolean isInitPlayer)
    {
		this.resetHeaderFrame();
		
		if(this.playerView==null)
		{
			mLayout.hidePanel();
		}
		
		
	    ViewGroup mLayoutContent= (ViewGroup) this.findViewById(R.id.layout_content);
	    		
	    mLayoutContent.setX(0);
	    mLayoutContent.setY(0);
	    mLayoutContent.setLayoutParams(new SlidingUpPanelLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));

		if(this.playerView!=null)
		{			
	        ViewGroup videoView= (ViewGroup) this.findViewById(R.id.layout_video);
	        
			if(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE)
			{				
				// In landscape the width is taken from getScreenHeight and the height from
				// getScreenWidth, with the status bar hidden and the player in full-screen mode.
				videoView.setLayoutParams(new 
						LinearLayout.LayoutParams( 
								AppUtils.getScreenHeight(), 
								AppUtils.getScreenWidth()));
		        
		        this.setNavVisibility(false);

		        this.playerView.setFullScreen(true);
			}
			else
			{	
				int playerHeightPortrait=AppUtils.getPlayerHeightPortrait();	 
				videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerHeightPortrait));
				
		        this.setNavVisibility(true);
		        
		        this.playerView.setFullScreen(false);
			}
			
			if(this._bannerView!=null)
			{
				  // The banner shows only in portrait.
				  this._bannerView.setVisibility(configuration.orientation==Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
			}
		}
    }
    
    public void collapsePlayer()
    {
    	if(mLayout!=null)
    	{
    		mLayout.collapsePanel();
    	}
    }
    
    
    /**
     * Collapses an expanded player first, then unlocks the drawer, hides the panel, restores the
     * content layout, stops media, frees orientation and rotation lock, and brings back the banner
     * in portrait.
     */
    public void closePlayer()
    {
    	// Only the full player is collapsed first; in the mini player a back step would pop the
    	// screen below.
    	if(this.mLayout.isPanelExpanded())
    	{
    		this.doBackStep();
    	}
    	  mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		  
    	if(mLayout!=null)
    	{
    		mLayout.hidePanel();
    		
	        ViewGroup mLayoutContent= (ViewGroup) this.findViewById(R.id.layout_content);
	        
		    mLayoutContent.setX(0);
		    mLayoutContent.setY(0);
		    mLayoutContent.setLayoutParams(new SlidingUpPanelLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT));
    	}
    	
    	if(this.playerView!=null)
    	{
    		this.playerView.cleanMediaPlayer();
    	}

        // The activity stays reachable through getInstance, so this frees the requested
        // orientation that a rotation lock may have set.
        MainActivity.getInstance().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	
	    if(playerView!=null)
	    {
		    playerView.mIsRotationLocked= false;
		      
		    playerView.controller.displayLockRotationButton();
	    }
	      
		  if(this._bannerView!=null && this.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE)
		  {
			  if(this._bannerView!=null)
			  {
				  this._bannerView.setVisibility(View.VISIBLE);
			  }
		  }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        
        inflater.inflate(R.menu.main, menu);
        
        // Kept so setHomeIcon can collapse the search item later.
        mMenu= menu;
        
        return true;
    }    

    /**
     * The drawer toggle sees each item first and returns true for the home tap when the drawer
     * icon shows. An item matching none of the ids, such as home with the up caret, pops a screen
     * when more than one is stacked. The returned value then comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean handled= true;
    	
    	if(!mDrawerToggle.onOptionsItemSelected(item))
    	{
    		int itemId= item.getItemId();
    		
    		if(itemId==R.id.menu_item_choose_nation)
    		{
    			new NationChooser().createDialogNationChoice().show();
    		}
    		else if(itemId==R.id.menu_item_about)
    		{
    			this.showAbout();
    		}
    		else if(itemId==R.id.menu_search)
    		{
    			this.showSearchView();
    		}
    		else if(getInstance().getSupportFragmentManager().getBackStackEntryCount() > 1)
    		{
    			this.doBackStep();
    		}
    		
    		handled= super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    }

    /**
     * Asks whether to exit or move to the background.
     */
    private void exit()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("Exit");
		builder.setMessage("Do you want?");
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{
			       	  // When interstitials are set to show on exit and the ad is ready, the ad's
			       	  // back handling runs, the player closes and the activity finishes. Otherwise
			       	  // the activity finishes and System.exit ends the process.
			       	  if(ImageLoader.isShowInterstitialOnExitOnly() && ImageLoader.isInterstitialTypeWhenRunning() && MainActivity.this.startAppAd!=null)
			       	  {
			       		  if(MainActivity.this.startAppAd.isReady())
			       		  {
			       			  MainActivity.this.startAppAd.onBackPressed();
			       			  MainActivity.this.closePlayer();
			       			  MainActivity.this.finish();
			       		  }	       		  
			       		  else
			       		  {
			       			  MainActivity.this.finish();
			       			  
			  	       	      System.exit(1);	  	  
			       		  }	       			  
			       	  }
			       	  else
			       	  {
			       		  MainActivity.this.finish();
			       		  
			  	       	  System.exit(1);	  	  
			       	  }					
				}
				catch(Throwable ex)
				{
					ex.printStackTrace();
				}
			}
		});
		// Background keeps the activity alive: an exit-only interstitial may show, then the task
		// moves behind other apps.
		builder.setNeutralButton("Background", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				try
				{			       	  	       		  
			       		  if(ImageLoader.isShowInterstitialOnExitOnly())
			       		  {
			       			  MainActivity.this.showIntersitialAds(false);
			       		  }	       		  
		  	       	      
		  	       	      moveTaskToBack(true);

		       		  dialog.dismiss();
				}
				catch(Throwable ex)
				{
				}								
			}
		});
		builder.show();    				
    }
    
    @Override
    public void onBackPressed() 
    {
    	// The player takes the press first: in full screen it returns to portrait.
    	if(this.playerView!=null && this.playerView.onBackPressed())
    	{
    		return;
    	}
    	
    	// A false result means nothing could be collapsed or popped, so leaving is the next step.
    	if(!this.doBackStep())
    	{
    		this.exit();
    	}
    } 
    
	/**
	 * Runs the runnable on the UI thread after delayTime milliseconds. Each call makes a new
	 * Timer, and the task stays in mTimerCallback until it fires.
	 */
	public void runInNextLoopUI(final Runnable runnable, long delayTime)
	{
		Timer t = new Timer();

        TimerTask tt = new TimerTask()
        {
			@Override
			public void run()
			{
				try
				{
					MainActivity.this.runOnUiThread(runnable);
					
					MainActivity.removeTimerTask(this);
				}
				catch(Throwable ex)
				{
				}
			}
        };
		
		if(MainActivity.mTimerCallback==null)
		{
			MainActivity.mTimerCallback=new Vector<TimerTask>(3);
		}
		
		// Locked because removeTimerTask runs on the timer's thread while adds run on the
		// caller's.
		synchronized (MainActivity.mTimerCallback)
		{
			MainActivity.mTimerCallback.add(tt);
		}
        
	    t.schedule(tt, delayTime);
	}
	
	/**
	 * Scheduled tasks that have not fired yet; created on the first runInNextLoopUI call.
	 */
	protected static Vector<TimerTask> mTimerCallback= null;
	static void removeTimerTask(TimerTask task)
	{
		synchronized (MainActivity.mTimerCallback)
		{
			MainActivity.mTimerCallback.remove(task);
		}
	}
    

    /**
     * Runs when the activity returns to the front, including after an interstitial closes. A
     * pending video takes priority over an exit request.
     */
    @Override
    public void onResumeFragments()
    {
    	super.onResumeFragments();
    	
		try
		{
			if(ImageLoader.isInterstitialTypeWhenRunning() && startAppAd!=null)
			{
				startAppAd.onResume();
			}
			
			if(this._isPendingToPlay)
			{
				this._isPendingToPlay= false;
				
				this.playVideo(this._isOutside, this._isRefreshHistory);
			}
			else if(this._isExit)
		  	  {
		  	       this.finish();
		  	       System.exit(1);	  	  
		  	    }
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
    	super.onPostCreate(savedInstanceState);

  	  	// After any state restore, this makes the drawer indicator match whether the drawer is
  	  	// open.
  	  	mDrawerToggle.syncState();

    }
    
    public final static String SAVED_STATE_ACTION_BAR_HIDDEN= "saved_state_action_bar_hidden";
    
    /**
     * Fetches the remote app settings with a cache-busting URL. On success the old ad settings are
     * kept, the new version info is parsed, and ads are registered again or the banner rebuilt
     * where values changed. On eventID 9 or 10 it shows a network error toast.
     */
    private void downloadNewVersion()
    {	  	    	  
        AppUtils.download(new DownloadListener()
		{
			@Override
			public void onEvent(Object sender, int eventID, int length, Object returnData)
			{
				// download finished
				if(eventID==3)
				{
					try
					{
				    	// Only the first length bytes are decoded, in the platform default
				    	// charset.
				    	String info= new String((byte[]) returnData, 0, length);		
				    		
				      // Old values are read before AppState.mVersionInfo is replaced so they can
				      // be compared with the new ones.
				      String DevId= AppState.getVersionInfo().DevId;
				      String AdsId= AppState.getVersionInfo().AdsId;
				      
				      String ShowIntersitialAdsWhenExit= AppState.getVersionInfo().ShowIntersitialAdsWhenExit;
				      String AdmobIntersitialAdUnitId= AppState.getVersionInfo().AdmobIntersitialAdUnitId;
				      
				      // Read before the settings change, so it reflects the earlier banner
				      // setting.
				      boolean isShowBanner= ImageLoader.isShowBannerAds();
				      
				      VersionManager.processUpdateVersion(info);
				      
				      AppState.mVersionInfo= VersionManager.getVersionInfo(info);
				      
				      String newDevId= AppState.getVersionInfo().DevId;
				      String newAdsId= AppState.getVersionInfo().AdsId;
				      
				      String newShowIntersitialAdsWhenExit= AppState.getVersionInfo().ShowIntersitialAdsWhenExit;
				      String newAdmobIntersitialAdUnitId= AppState.getVersionInfo().AdmobIntersitialAdUnitId;
				      
				      
				      // A new ads id, dev id or exit-ad setting leads to registering the ads again
				      // on the UI thread, because that touches views.
				      if(!AdsId.equals(newAdsId) || !DevId.equals(newDevId) || !ShowIntersitialAdsWhenExit.equals(newShowIntersitialAdsWhenExit))
				      {
				    	  System.out.println("register new startapp appid");
				    	  MainActivity.getInstance().runOnUiThread(new Runnable()
			      			{
					      			@Override
					      			public void run()
					      			{
					      			 registerStartAppAdsId();
					      			}
			      			});
				      }

				      if(!AdmobIntersitialAdUnitId.equals(newAdmobIntersitialAdUnitId))
				      {
				    	  System.out.println("register new admob appid");
				    	  MainActivity.getInstance().runOnUiThread(new Runnable()
			      			{
					      			@Override
					      			public void run()
					      			{
					      			}
			      			});
				      }				      
				    
				    // The banner is removed and a new one added to layout_main_content, on the UI
				    // thread.
				    if(!isShowBanner)
				    {
				    	MainActivity.getInstance().runOnUiThread(new Runnable()
		      			{
				      			@Override
				      			public void run()
				      			{
				      				ViewGroup mainContentLayout= (ViewGroup) MainActivity.this.findViewById(R.id.layout_main_content);
				      				
				      				if(_bannerView!=null)
				      				{
				      					mainContentLayout.removeView(_bannerView);
				      				}
				      				
				      				_bannerView= new AdsViewBanner(MainActivity.getInstance());
				      				
				      				mainContentLayout.addView(_bannerView);
				      			}
		      			});
				    }
				      
				   }
					catch(Throwable ex)
					{
						ex.printStackTrace();
					}
			    }
				
				// time out or exception
				if(eventID == 9 || eventID == 10)
				{
					AppUtils.showMessageToast("Network error!");
				}
	  
			}
		}, AppUtils.buildUrlNoCache(AppUtils.combinePaths("https://apps.example/android_apps/music_tube", "app.xml")));
    }
  
    /**
     * Read by onResumeFragments, which finishes and exits the process when it is set and no video
     * is pending.
     */
    boolean _isExit;
    
    private StartAppAd startAppAd;
    
	AdsViewBanner _bannerView;
	
	private void registerAdsId()
	{
		registerStartAppAdsId();
	}
	
	/**
	 * Initializes ads, starts loading an interstitial and sets the SDK's auto exit ad from the
	 * settings. Any Throwable is only printed, so a failure here leaves the app without ads.
	 */
	void registerStartAppAdsId()
	{
		try
		{
			ImageLoader.initAds();
			
			   startAppAd= new StartAppAd(this);
			
			   startAppAd.loadAd(new AdEventListener() {
				   
					// Both outcomes are only logged; showIntersitialAds checks isReady before
					// showing.
					public void onFailedToReceiveAd(Ad ad)
				    {
					  Log.i("Error", "Load Startapp failed");
				    }

					public void onReceiveAd(Ad ad) 
					{
						Log.i("Error", "Load Startapp OK");
 					}   
			 });		
			   
			   // Every registration replaces the banner in the content layout with a new one.
			   if(_bannerView!=null)
			   {
				   ((ViewGroup) this.findViewById(R.id.layout_main_content)).removeView(_bannerView);
			   }
			   // Every registration ends with exactly one banner in layout_main_content.
			   _bannerView= new AdsViewBanner(this);
			        
			   StartAppSDK.getInstance().setAutoExitAdEnable(ImageLoader.isShowInterstitialOnExit());				   

		       ViewGroup mainContentLayout= (ViewGroup) this.findViewById(R.id.layout_main_content);
			  
		       mainContentLayout.addView(_bannerView);			   
		}
		catch(Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	

	/**
	 * After the first interstitial the repeat interval applies instead of the first one.
	 */
	boolean _isShowIntersitial= false;
	
    /**
     * Shows the interstitial when it is ready and, with checkTime, only when the time since
     * _startedTime exceeds the configured interval. Example: started at T with interval 60000, a
     * call at T+30000 returns false. A shown ad queues the next load, switches to the repeat
     * interval and resets the clock. Returns true only when an ad was shown.
     */
    public boolean showIntersitialAds(boolean checkTime)
    {
    	boolean isShow= false;
    	
    	try
    	{
	    	int timeItv= 0;
	    	
	    	long itv= (new Date().getTime() - this._startedTime);
	    	
	    	if(this._isShowIntersitial)
	    	{
	    		timeItv = AppState.getVersionInfo().ShowAdsInRunningRepeatTime;
	    	}
	    	else
	    	{
	    		timeItv = AppState.getVersionInfo().ShowAdsInRunningTime;
	    	}
	    	
    		if(checkTime)
    		{    	    	
		    	// The interval is compared directly with the millisecond difference; being exactly
		    	// at the interval still counts as too early.
		    	if(itv<=timeItv)
		    	{
		    		return false;
		    	}
    		}
    			    	
    		if(ImageLoader.isInterstitialTypeWhenRunning() && startAppAd!=null)
    		{
		   		if(startAppAd.isReady())
		   		{
		   			startAppAd.showAd();
		   			
		   			isShow= true;
		   			startAppAd.loadAd();
		   			
		   			this._isShowIntersitial= true;
		   			
		   			this._startedTime= new Date().getTime();
		   		}
    		}
    			
    	}
    	
    	catch(Throwable ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return isShow;
    }
    

    private void showAbout()
	{
		Intent intent = new Intent(this, AboutActivity.class);
		this.startActivity(intent);
	}

    /**
     * Created once by handleLockScreenEvent and cancelled in onDestroy.
     */
    TimerTask _task;
    Timer _timer;

    @Override
    protected void onDestroy()
    {
        // The keep-screen-on timer would otherwise keep running with this activity.
        if(_timer!=null)
        {
            _timer.cancel();
        }
        super.onDestroy();
    }
    
    // Keeps the screen on while a video is playing
    private void handleLockScreenEvent()
    {
        // One timer per activity: it first checks after a minute, so the flag can trail playback
        // by up to a minute, and it clears the flag once playback stops.
        if(_timer==null)
        {
	        _timer = new Timer();
	        _task= new TimerTask()
	        {
				@Override
				public void run()
				{
					// The UI work goes through getInstance, so it runs on the most recently
					// created activity.
					MainActivity.getInstance().runOnUiThread(new Runnable()
	      			{
			      			@Override
			      			public void run()
			      			{
			      				try
			      				{
			      					if(playerView!=null && playerView.isPlaying())
			      					{
			      						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			      					}
			      					else
			      					{
				      					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			      					}
			      				}
			      				catch(Throwable ex)
			      				{
			      					ex.printStackTrace();
			      				}
			      			}
	      			});
				}
	        };
	        
	        //check every minute
	        _timer.schedule(_task, 60000L, 60000L);
        }
    }
    
}
