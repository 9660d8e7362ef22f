/*
 * Builds the slide-out navigation menu as a single adapter row that holds every section. The genre
 * list comes from the stored data for the current nation, and a background download replaces it
 * when its version differs from the app's MusicDataVersion. Any change to the genres or the login
 * state rebuilds _menuItems through getMenuItemList and calls notifyDataSetChanged. getView then
 * rebuilds the whole view tree from _menuItems. Each clickable row carries its SlideMenuItem as
 * its tag, and the click handler reads it to pick the MainActivity screen to open.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.util.Map;
import java.util.Vector;

// Base on menu
// Use to Binding menu view
public final class MenuAdapter extends BaseAdapter {

	/**
	 * Top-level sections, each a title item holding its own sub-items; it is rebuilt in full on
	 * every data or login change and never edited in place.
	 */
	private Vector<SlideMenuItem> _menuItems;
	/**
	 * Genres shown under the TOP section, in the order they are shown; the constructor leaves this
	 * empty rather than null when nothing is stored.
	 */
	Vector<RemoteItem> _genreItems;

	/**
	 * Title of the genre section; getMenuItemView also matches on it to add the nation name to
	 * that header.
	 */
	private static final String POPULAR = "TOP";

	/**
	 * Runs on the UI thread because a finished download replaces the menu. For event 3 the first
	 * length bytes of bytes hold the genre file. Events 9 and 10 only show a
	 * toast.
	 */
	private DownloadListener downloadCompleted = new DownloadListener() {
		@Override
		public void onEvent(Object sender, int event, int length, Object bytes) {
			// The sender is the download task itself; its label and title tell FileUtils where the
			// downloaded genre file is saved.
			final HttpDownloadTask _httpGetFile = (HttpDownloadTask) sender;
			MainActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (event == 3) {
						try {
							Map.Entry<String, Vector<RemoteItem>> data = PlayerProxy.parseGenres(new String((byte[]) bytes, 0,
									length));
							// A file that fails to parse or holds no genres leaves both the saved
							// file and the current menu unchanged.
							if (data != null && data.getValue().size() > 0) {
								// Saves the raw bytes under the label the download was started
								// with, then swaps the parsed list into the menu.
								FileUtils.saveFile((byte[]) bytes, 0, length, _httpGetFile.label, _httpGetFile.title);
								notifyDataChanged(data.getValue());
							}
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
					if (event == 9 || event == 10) {
						AppUtils.showMessageToast("Network error!");
					}
				}
			});
		}
	};
	/**
	 * Shared by every genre row so that thumbnails load through one loader.
	 */
	public ImageLoader imageLoader;

	//Constructor - load genre data & build menu items
	public MenuAdapter()
	{
		// Field initializers such as downloadCompleted have already run at this point, so loadData
		// can hand that listener to a download.
		imageLoader = new ImageLoader(MainActivity.getInstance().getApplicationContext()); 
		loadData();
		
		// Must come after loadData, because the TOP section's sub-items are read from _genreItems.
		_menuItems = getMenuItemList();
	}
	
	/**
	 * Replaces the genre list, rebuilds every section and asks the list to redraw; the download
	 * listener calls it on the UI thread.
	 */
	public final void notifyDataChanged(Vector<RemoteItem> genres){
		_genreItems = genres;
		_menuItems = getMenuItemList();
		this.notifyDataSetChanged();
		
	}
	
	/**
	 * Rebuilds the sections from the current genres without reloading them, then redraws.
	 */
	public final void notifyLoginStateChanged()
	{
		_menuItems = getMenuItemList();
		this.notifyDataSetChanged();		
	}

	// Load genre data, download a newer version if the data version differs
	private void loadData()
	{
		// Shows the stored genres at once and, when their version differs from MusicDataVersion,
		// downloads that version in the background. For example, version "7" is looked up under
		// "GenreData_7" for the current nation. With no stored genres the menu starts without any
		// and the download always starts.
		Map.Entry<String, Vector<RemoteItem>> data = PlayerProxy.loadGenres(AppState.getNation().code);
		_genreItems = data == null ? new Vector<RemoteItem>() : data.getValue();
		String version = data == null ? null : data.getKey();
		String appVersion = AppState.getVersionInfo().MusicDataVersion;
		if(!appVersion.equals(version)){
			String url = AppUtils.combinePaths("http://appdata.example/android_apps/music_tube", String.format("GenreData_%s", appVersion), AppState.getNation().code, "genres.xml");
			url = AppUtils.buildUrlNoCache(url);
			String label = AppUtils.combinePaths("GenreData", AppState.getNation().code, "genres.xml");
			AppUtils.download(this.downloadCompleted, url, AppConstants.FOLDER_APP, label);
		}
	}
	
	//check enable or disable item menu
	@Override
	public final boolean isEnabled(int position){
		// No list row is selectable as a whole; clicks are handled only by the listeners that
		// initMenuItemEvent attaches to individual item views.
		return false;
	}

	/**
	 * Always returns four sections in this order: FROM LOCAL with Playlists and History, BROWSE
	 * with Artists, TOP with one item per genre, and a closing section with an empty title and no
	 * sub-items. The title strings stored in dataContext are what the click handler dispatches on.
	 */
	private Vector<SlideMenuItem> getMenuItemList() {
		Vector<SlideMenuItem> items = new Vector<SlideMenuItem>();

		{
			SlideMenuItem item = new SlideMenuItem(-1, "FROM LOCAL", true);
			item.dataContext = item.title;
			{
				SlideMenuItem subItem = new SlideMenuItem(R.drawable.ic_playlists, "Playlists", false);
				subItem.dataContext = subItem.title;
				item.subMenuItems.add(subItem);
			}
			{
				SlideMenuItem subItem = new SlideMenuItem(R.drawable.ic_perm_group_system_clock, "History", false);
				subItem.dataContext = subItem.title;
				item.subMenuItems.add(subItem);
			}
			items.add(item);
		}
		{
			SlideMenuItem item = new SlideMenuItem(-1, "BROWSE", true);
			item.dataContext = item.title;
			{
				SlideMenuItem subItem = new SlideMenuItem(R.drawable.artist, "Artists", false);
				subItem.dataContext = subItem.title;
				item.subMenuItems.add(subItem);
			}
			items.add(item);
		}
		{
			SlideMenuItem item = new SlideMenuItem(-1, POPULAR, true);
			item.subMenuItems.addAll(getGenreMenuItems());
			items.add(item);
		}
		{
			// The closing section is never drawn itself; getMenuView uses it only to emit the
			// genre items as the final block.
			SlideMenuItem item = new SlideMenuItem(-1, "", true);
			items.add(item);

		}
		return items;
	}

	/**
	 * Makes one clickable item per genre, keeping the list order, with its thumbnail URL and the
	 * RemoteItem itself as dataContext; an empty genre list gives an empty TOP section.
	 */
	private Vector<SlideMenuItem> getGenreMenuItems() {
		Vector<SlideMenuItem> items = new Vector<SlideMenuItem>();
		for (int i = 0; i < this._genreItems.size(); i++) {
			RemoteItem genre = this._genreItems.elementAt(i);
			SlideMenuItem item = new SlideMenuItem(-1, genre.name, false);
			item.imageUrl = genre.thumbnailUrl;
			item.dataContext = genre;
			items.add(item);

		}
		return items;
	}

	/**
	 * Works like loadData, but the caller chooses whether the stored genres replace the shown
	 * menu. Stored data that is missing or has a different version than MusicDataVersion starts
	 * the same download, and downloadCompleted later applies the result.
	 */
	public final void updateNewGenreList(final boolean isUpGenreList){
		Map.Entry<String, Vector<RemoteItem>> data = PlayerProxy.loadGenres(AppState.getNation().code);
		boolean needDownloadNewVersion = false;
		if(data == null){
			needDownloadNewVersion = true;
		}else{
			if(isUpGenreList) this.notifyDataChanged(data.getValue());
			String version = data.getKey();
			String appVersion = AppState.getVersionInfo().MusicDataVersion;
			if(!version.equals(appVersion)) needDownloadNewVersion = true;
		}
		if(needDownloadNewVersion)
		{
			String appVersion = AppState.getVersionInfo().MusicDataVersion;
			String url = AppUtils.combinePaths("http://appdata.example/android_apps/music_tube", String.format("GenreData_%s", appVersion), AppState.getNation().code, "genres.xml");
			url = AppUtils.buildUrlNoCache(url);
			System.out.println(url);
			String label = AppUtils.combinePaths("GenreData", AppState.getNation().code, "genres.xml");
			AppUtils.download(this.downloadCompleted, url, AppConstants.FOLDER_APP, label);
		}
	}
	

	//Call View layout menu - > return
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Position and convertView are ignored; the one row is built fresh from _menuItems on
		// every call.
		return getMenuView();
	}
	


	@Override
	public final int getCount() {
		// The whole menu is a single row.
		return 1;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Each block holds the previous section's sub-items followed by the next section's header, so
	 * a header sits above its own items. With the four sections this gives [FROM LOCAL],
	 * [Playlists, History, BROWSE], [Artists, TOP] and [genres]. A 2-point separator follows each
	 * block.
	 */
	private View getMenuView()
	{
		LinearLayout mainLayout = new LinearLayout(MainActivity.getInstance());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		//divide the line between menu item: PLAYLIST - BROWSE - GENRE
		for (int i=0;i<_menuItems.size();i++) {
			SlideMenuItem item =_menuItems.elementAt(i);
			Vector<SlideMenuItem> menuGroups = new Vector<SlideMenuItem>();
			if(i < _menuItems.size() - 1){
				if(i > 0){
					SlideMenuItem lastItem = _menuItems.elementAt(i-1);
					menuGroups.addAll(lastItem.subMenuItems);
				}
				
				menuGroups.add(item);
			}else{
				// The last pass only closes off the previous section's items; the closing
				// section's empty header is not added.
				SlideMenuItem lastItem = _menuItems.elementAt(i-1);
				menuGroups.addAll(lastItem.subMenuItems);
			}
			mainLayout.addView(getMenuItemView(menuGroups));
			LinearLayout line = new LinearLayout(MainActivity.getInstance());
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.pointToPixels(2)));
			line.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.separator));
			mainLayout.addView(line);
		}
		return mainLayout;
	}
	private View getMenuItemView(Vector<SlideMenuItem> menuGroups)
	{
		// Lays out one block: a vertical list of rows with a 1-point separator between rows but
		// none after the last.
		LinearLayout root = (LinearLayout) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.root_menu_content, null);
		root.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < menuGroups.size(); i++)
		{
			SlideMenuItem item = menuGroups.elementAt(i);
			//Initialization object View
			LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
			int iconId = item.iconID;
			android.view.View mainMenu = null;
			// Titles without an icon use row_slidemenu, titles with an icon use row_slidemenu_1,
			// and sub-items use row_sub_slidemenu.
			if (item.isTitle) {
				if (iconId == -1) {
					mainMenu = inflater.inflate(R.layout.row_slidemenu, null);
				}
				else {
					mainMenu = inflater.inflate(R.layout.row_slidemenu_1, null);
				}
			} else {
				mainMenu = inflater.inflate(R.layout.row_sub_slidemenu, null);
			}
			//Title
			TextView textView = (TextView) mainMenu.findViewById(R.id.text_view_title);
			// The genre header shows the nation as well; for a nation named France it reads "TOP -
			// FRANCE".
			if (item.title.equals(POPULAR)) {
				textView.setText(POPULAR+" - "+AppState.getNation().name.toUpperCase());
			} else
				textView.setText(item.title);
			//Icon
			if (item.imageUrl != null) {
				// A remote thumbnail takes precedence over a resource icon, and the cloud drawable
				// is shown until it loads.
				ImageView imageView = (ImageView) mainMenu.findViewById(R.id.image_view_Icon);
				// Image
				this.imageLoader.displayImage(item.imageUrl,imageView,R.drawable.cloud);
			} else if (iconId != -1) {
				ImageView imageView = (ImageView) mainMenu.findViewById(R.id.image_view_Icon);
				if (imageView != null)
					imageView.setImageResource(iconId);
				else
					System.out.print(item.title);
			}
			//compile data
			mainMenu.setTag(item);
			//click event
			mainMenu.setClickable(true);
			// Titles without an icon are plain labels and get no click listener.
			initMenuItemEvent(mainMenu,(item.isTitle && iconId == -1));
			root.addView(mainMenu);
			
			if (i < menuGroups.size() - 1) {
				LinearLayout line = new LinearLayout(MainActivity.getInstance());
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.pointToPixels(1)));
				line.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.separator));
				root.addView(line);
			}
		}
		return root;
	}
	/**
	 * Clickable rows first close the menu, then read their SlideMenuItem back from the tag. A
	 * string dataContext opens the Playlists, History or Artists screen to match its title, and a
	 * RemoteItem dataContext selects that genre.
	 */
	private void initMenuItemEvent(View item,boolean isLabel)
	{
		if(!isLabel){
			item.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public final void onClick(final View view) {
					MainActivity.getInstance().closeMenu();
	
					SlideMenuItem menuItemData = (SlideMenuItem) view.getTag();
					// For string
					if (menuItemData.dataContext instanceof String) {
						String strCtx = (String) menuItemData.dataContext;
						if (strCtx == "History") {
							MainActivity.getInstance().showHistory();
						} else if (strCtx == "Playlists") {
							MainActivity.getInstance().showPlaylists();
						} else if (strCtx == "Artists") {
							MainActivity.getInstance().showArtists();
						}
					} else if (menuItemData.dataContext instanceof RemoteItem) {
						RemoteItem genre = (RemoteItem) menuItemData.dataContext;
						MainActivity.getInstance().selectGenre(genre);
					}
				}
			});
		}
	}
}
