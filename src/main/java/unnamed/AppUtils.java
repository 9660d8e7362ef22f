/*
 * Collects the static helpers the rest of the app calls. These cover string-to-number parsing that
 * falls back to defaults instead of throwing, path joining and folder creation through FileUtils,
 * and a thumbnail-cache index capped at 512 entries and saved to disk. They also cover filling
 * plain objects from XML elements by reflection, path lookup inside JSON trees, factories that
 * build and start HttpDownloadTask instances, and screen, action bar and toast helpers. Most UI
 * helpers reach the app through MainActivity.getInstance(), so that instance must be available
 * when they run. The shared mutable state is the thumbnail vector, guarded by synchronizing on it,
 * and the atomic counter behind generateViewId.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenbetra.musictube.MainActivity;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * General utility functions
 * */
public final class AppUtils {
	/**
	 * Holds cache entries oldest first, and each entry is also used as a file name under
	 * FOLDER_CACHE. addThumbCacheFile appends to it, evicts from the front once there are more
	 * than 512 entries, and saves the list.
	 */
	static Vector<String> mThumbCaches = new Vector<String>(AppConstants.HISTORY_COUNT);
	
	/**
	 * This prefix marks a path step in getPropValue as an array index, for example "array:2".
	 */
	private static final String ARRAYLABEL = "array:";
	
	/**
	 * The counter starts at 1, so the first id handed out by generateViewId is 1.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
	/**
	 * Convert dp to pixels
	 * @param dp
	 * @return
	 */
	public static int pointToPixels(int dp) {
	    // applyDimension scales dp by the display density: 16 dp at density 2.0 gives 32.0. The
	    // int cast then truncates toward zero.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MainActivity.getInstance().getResources().getDisplayMetrics());
	}

	/*
	 * Check string to integer
	 * */
	public static boolean isInteger(String str) {
	    // Parsing itself is the test. Null, empty strings, decimals and values outside int range
	    // all throw and give false; for example, "2147483648" gives false.
	    try {
	    	Integer.parseInt(str);
	    } catch(Exception e) {
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Check string to float
	 * @param str
	 * */
	public static boolean isFloat(String str) {
	    // Float.parseFloat accepts forms such as "1e3" and "NaN". Null throws
	    // NullPointerException, which the catch also turns into false.
	    try {
	    	Float.parseFloat(str);
	    } catch(Exception e) {
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Splits the path on '/' and rebuilds it one segment at a time from the root, creating each
	 * missing level. Empty segments from leading or doubled slashes are skipped, and the built
	 * path is always absolute: "a/b" creates "/a" and then "/a/b".
	 */
	public static void createAllDirs(String path){
		// Create all dirs
		String[] folders = path.split("[/]");
		String tempPath = "";
		for(int i = 0; i < folders.length; i++){
			if(!folders[i].equals("")){
				tempPath += "/"+ folders[i];
				
				// folder is not exist
				if(!FileUtils.isFolderExist(tempPath)){
					FileUtils.createFolder(tempPath);
				}
			}
		}
	}
	
	/*
	 * Create all parent folders of a file path if not yet exist
	 * */
	public static void createAllDirsByFilePath(String fileUrl){
		// Create all dirs
		String[] folders = fileUrl.split("[/]");
		// The loop stops before the last segment so the file name itself is not made a folder.
		// "/sd/app/x.jpg" creates /sd and /sd/app, while a single-segment input such as "x.jpg"
		// creates nothing.
		if(folders.length > 1){
			String tempPath = "";
			for(int i = 0; i < folders.length - 1; i++){
				if(!folders[i].equals("")){
					tempPath += "/"+ folders[i];
					
					// folder is not exist
					if(!FileUtils.isFolderExist(tempPath)){
						FileUtils.createFolder(tempPath);
					}
				}
			}
		}
	}
	
	/*
	 * Add url to thumb cache list
	 * */
	public static void addThumbCacheFile(String url){
		// Holding the vector's lock across the append, the eviction and the save keeps the saved
		// index in step with the list when several threads add at once.
		synchronized (mThumbCaches) {
			mThumbCaches.add(url);
			// Evicts oldest entries first and deletes each one's file. With 512 entries, adding
			// one more removes element 0 and leaves 512.
			while(mThumbCaches.size() > 512){
				String fileName = mThumbCaches.firstElement();
				mThumbCaches.removeElementAt(0);
				FileUtils.removeFile(AppConstants.FOLDER_CACHE, fileName);
			}
			
			int count = mThumbCaches.size();
			// create data to save to file
			DataBuffer temp = new DataBuffer(512*40);
			temp.writeInt(count);
			for(int i = 0; i < count; ++i){
				temp.writeUTF(mThumbCaches.elementAt(i));
			}
			
			// The whole index is rewritten on every add rather than appended to.
			FileUtils.saveFile(temp, AppConstants.FOLDER_CACHE, AppConstants.FILE_THUMB_CACHE);
		}
	}
	
	/*
	 * Combine multiple paths
	 * */
	public static String combinePaths(String...paths){
		// Puts a "/" only between items: ("a","b","c") gives "a/b/c". Slashes are not merged, so
		// ("a/","b") gives "a//b", and no arguments give "".
		String result = "";
		for(int i = 0; i < paths.length; i++){
			result += paths[i];
			
			if(i < paths.length - 1) result += "/";
		}
		
		return result;
	}
	
	/*
	 * Determine whether string is null or empty
	 * */
	public static boolean isNullOrEmpty(String s) {
	    // Null-safe, short-circuit evaluation.
	    return s == null || s.equals("");
	}
	
	// safe conversion
	public static int parseInt(final String value) {
		// Returns 0 both for "0" and for null or unparsable input, so callers cannot tell the two
		// cases apart.
		int result = 0;
		try {
			result = Integer.parseInt(value);
		}catch(final Throwable e) {
	
		}
		return result;
	}
	
	/**
	 * safe conversion
	 * @param value
	 * @return
	 */
	public static float parseFloat(final String value) {
		// Falls back to 0.0f for null or unparsable input.
		float result = 0.0f;
		try {
			result = Float.parseFloat(value);
		}catch(final Throwable e) {
	
		}
		return result;
	}
	
	public static boolean parseBoolean(final String value) {
		// Boolean.parseBoolean does not throw. It is true only for "true" in any letter case, and
		// null gives false.
		boolean result = false;
		try {
			result = Boolean.parseBoolean(value);
		}catch(final Throwable e) {
	
		}
		return result;
	}
	
	/**
	 * Parses d.toString() and keeps defaultValue for null or unparsable input: getInt("x", 5)
	 * gives 5, and getInt(12L, 5) gives 12.
	 */
	public static int getInt(final Object d, int defaultValue) {
		if(d != null) {
			try {
				defaultValue = Integer.parseInt(d.toString());
			}catch(final Throwable e) {
		
			}
		}
		return defaultValue;
	}
	
	/**
	 * Format a number
	 * @param value
	 * @return
	 */
	public static String formatNumber(double value) {
		// Groups thousands and drops the fraction with half-even rounding. For example, 1234567.8
		// becomes "1,234,568", with the separators taken from the default locale.
		return new DecimalFormat("###,###,###,###").format(value);
	}
	
	public static void showMessageToast(final String message) {
		// Posting to the UI thread lets this be called from background threads.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Converts text to the boxed value of a primitive type. Any other class, including String and
	 * the wrapper classes such as Integer.class, gets the raw string back. Parse errors propagate:
	 * int with "abc" throws NumberFormatException.
	 */
	public static Object toObject(final Class clazz, final String value) {
		Object result = value;
	    if( Boolean.TYPE == clazz ) return Boolean.parseBoolean( value );
	    
	    if( Byte.TYPE == clazz ) return Byte.parseByte( value );
	    if( Short.TYPE == clazz ) return Short.parseShort( value );
	    if( Integer.TYPE == clazz ) return Integer.parseInt( value );
	    if( Long.TYPE == clazz ) return Long.parseLong( value );
	    if( Float.TYPE == clazz ) return Float.parseFloat( value );
	    if( Double.TYPE == clazz ) return Double.parseDouble( value );
	
	    return result;
	}
	
	public static Object populate(final Object o, final Element elem) {
		try {
			final Field fields[] = o.getClass().getDeclaredFields();
			for(final Field field : fields) {
				// For each declared field, reads the PROPVALUE attribute of the first descendant
				// element named after that field. A missing element makes item(0) null and the
				// call throws, so one absent field ends the loop and the method returns null,
				// possibly with some fields of o already set.
				field.set(o, toObject(field.getType(), ((Element)elem.getElementsByTagName(field.getName()).item(0)).getAttribute(AppConstants.PROPVALUE)));
			}
			return o;
		}catch(final Throwable e) {
	
		}
	
		return null;
	}
	
	/**
	 * Returns 0 for null or unparsable input.
	 */
	public static long getLong(Object value) {
		long result = 0;
		try {
			if(value != null) {
				result = Long.parseLong(value.toString());
			}
		}catch(final Throwable e) {
	
		}
		return result;
	}
	
	/**
	 * safe convert to string
	 * @param value
	 * @return
	 */
	public static String getString(Object value) {
		// value.equals(null) catches objects that report equality with null, such as org.json's
		// JSONObject.NULL. That object would otherwise print as "null".
		return (value != null && !value.equals(null))?value.toString():"";
	}
	
	/**
	 * Same as getInt(value, 0): returns 0 for null or unparsable input.
	 */
	public static int getInt(Object value) {
		int result = 0;
		try {
			if(value != null) {
				result = Integer.parseInt(value.toString());
			}
		}catch(final Throwable e) {
	
		}
		return result;
	}
	
	/**
	 * Walks a comma-separated path through nested JSON after removing spaces: "data, items,
	 * array:0, title" takes key data, key items, index 0, then key title. An array step on a
	 * non-array leaves the current value unchanged, and a key step on null ends the walk with "".
	 * A missing key or a wrong type throws inside and gives null.
	 */
	public static Object getPropValue(final JSONObject rootJson, final String sequence) {
		Object json = rootJson;
		final String elemArray[] = sequence.replace(" ", "").split("[,]");
		try {
			for(final String elem : elemArray) {
				if(elem.contains(ARRAYLABEL)) {
					if(json instanceof JSONArray) {
						json = ((JSONArray)json).get(AppUtils.getInt(elem.replace(ARRAYLABEL, "")));
					}
				}else if(json != null) {
					json = ((JSONObject) json).get(elem);
				}else{
					json = "";
					break;
				}
			}
			
			return json;
		}catch(final Throwable e) {
	
		}
	
		return null;
	}
	
	/**
	 * download using default system lib
	 * @param listener
	 * @param url
	 * @return
	 */
	public static HttpDownloadTask download(final DownloadListener listener, final String url) {
		// execute() is called before returning, so the caller gets a task that has already been
		// started.
		final HttpDownloadTask task = new HttpDownloadTask(listener, url);
		task.execute();
		
		return task;
	}
	
	/**
	 * download file event
	 * @param listener
	 * @param url
	 * @param label
	 * @param title
	 * @return
	 */
	public static HttpDownloadTask download(final DownloadListener listener, final String url, final String label, final String title) {
		// label and title are set before execute() so they are in place when the task starts.
		final HttpDownloadTask task = new HttpDownloadTask(listener, url);
		task.label = label;
		task.title = title;
		
		task.execute();
		
		return task;
	}
	
	public static HttpDownloadTask downloadJSON(final DownloadListener listener, final String url, final String name) {
		// Requests JSON through an Accept header. The same list goes to the constructor and is
		// assigned to task.headers again.
		final List<NameValuePair> headers = new Vector<NameValuePair>();
		headers.add(new HttpHeader("Accept", "application/json"));
		
		HttpDownloadTask task = new HttpDownloadTask(listener, url, headers);
		task.headers = headers;
		task.setName(name);
		task.execute();
		
		return task;
	}
	
	public static HttpDownloadTask downloadJSON(final DownloadListener listener, final String url) {
		final List<NameValuePair> headers = new Vector<NameValuePair>();
		// This anonymous pair is equivalent to new HttpHeader("Accept", "application/json"). This
		// overload sets no task name.
		headers.add(new NameValuePair() {
			@Override
			public String getValue() {
				return "application/json";
			}
			
			@Override
			public String getName() {
				return "Accept";
			}
		});
		
		HttpDownloadTask task = new HttpDownloadTask(listener, url, headers);
		task.headers = headers;
		task.execute();
		
		return task;
	}
	
	public static String serializeDocument(final Document doc) throws TransformerFactoryConfigurationError, TransformerException {
		// The default Transformer copies the DOM unchanged into a string, using the factory's
		// default output settings. Configuration and transform errors propagate to the caller, as
		// declared.
		final TransformerFactory factory = TransformerFactory.newInstance();
		final Transformer serializer = factory.newTransformer();
		
		final StringWriter writer = new StringWriter();
		serializer.transform(new DOMSource(doc), new StreamResult(writer));
		
		return writer.toString();
	}
	
	/*
	 * Show error message
	 * */
	public static void showErrorMessage(final Exception ex){
		// A null exception shows nothing. An exception with no message shows "An error occurred!
		// null".
		if(ex != null){
			showMessageToast("An error occurred! " + ex.getMessage());
		}
	}
	
	public static String urlEncode(String str){
		try {
			// Makes only four replacements, in order: '/' becomes '-', then '&', the apostrophe
			// and the space become percent codes. For example, "AC/DC & Me" becomes
			// "AC-DC%20%26%20Me". Other characters pass through unchanged, and null input throws
			// inside the try and is returned as null.
			str = str.replaceAll("[\\/]", "-").replace("&", "%26").replace("'", "%27").replace(" ", "%20");
		} catch (Throwable e) {
		}
		
		return str;
	}
	
	public static View createNoItem(ViewGroup view, String message) {
		// The given group supplies only the context; the built layout is returned unattached. It
		// fills its parent and centres a single TextView.
		final RelativeLayout textLayout = new RelativeLayout(view.getContext());
		textLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
		textLayout.setGravity(android.view.Gravity.CENTER);
		
		TextView noText = new TextView(view.getContext());
		noText.setText(message);
		textLayout.addView(noText);
		
		return textLayout;
	}
	
	/**
	 * Generate a unique view id
	 * @return
	 */
	public static int generateViewId() {
		// A compare-and-set retry loop reads the counter and computes the next value. It retries
		// if another thread changed the counter in between, so concurrent callers get distinct
		// values. Values stay in 1..0x00FFFFFF: the call that returns 16777215 sets the counter
		// back to 1.
		for (;;) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
	        if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
	        if (sNextGeneratedId.compareAndSet(result, newValue)) {
	            return result;
	        }
		}
	}
	
	/*
	 * Show full screen
	 * */
	public static void setFullScreen(View playerLayout){
		// Replaces the layout params with plain ViewGroup.LayoutParams, so params specific to a
		// subclass, such as margins, are dropped.
		playerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/*
	 * Add ts (current time stamp to url)
	 * */
	public static String buildUrlNoCache(String url){
		// Appends the current time in milliseconds as t, choosing '&' or '?' depending on whether
		// a query is already present. For example, "/list" becomes "/list?t=" followed by the
		// millis.
		try {
			String ts = null;
			ts = Long.toString(System.currentTimeMillis());
			// url has parameter already
			if(url.indexOf('?') != -1){
				url += "&t=" + ts;
			}else{
				url += "?t=" + ts;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return url;
	}
	
	public static Point getScreenSize(){
		// Display.getSize reports pixels in the current orientation, so width and height swap when
		// the device rotates.
		Display display  = ((WindowManager)MainActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		
		return screenSize;
	}
	
	/**
	 * Get the height of status bar
	 * @return
	 */
	public static int getStatusBarHeight(){
		Context context = MainActivity.getInstance().getWindow().getContext();	
		Resources resources = context.getResources();
		int result = 0;
		// getIdentifier returns 0 when the resource is not found, so the height stays 0.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = resources.getDimensionPixelSize(resourceId);
		}
		
		return result;
	}
	
	/**
	 * Get the height of navigation bar
	 * @return
	 */
	public static int getNavigationBarHeight(){
		Context context = MainActivity.getInstance().getWindow().getContext();	
		Resources resources = context.getResources();
		int result = 0;
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = resources.getDimensionPixelSize(resourceId);
		}
		
		return result;
	}
	
	// return text for display by current number
	public static String getDisplayNum(int value){
		// Values are truncated, not rounded: 1999 gives "1k+", 2500000 gives "2m+", and 0 gives an
		// empty string.
		if(value == 0){
			return "";
		}else if(value < 1000){
			return Integer.toString(value);
		}else if(value < 1000000){
			return (value/1000) + "k+";
		}else{ // larger than 1000000
			return (value/1000000) + "m+";
		}
	}
	
	// re-decode an ISO-8859-1 string as UTF-8
	public static String convertToUtf8(String content){
		// Turns each char into one byte through ISO-8859-1, then decodes those bytes as UTF-8.
		// This joins pairs such as U+00C3 U+00A9 into U+00E9. Chars above U+00FF become '?' before
		// decoding.
		try {
			byte[] iso8859 = content.getBytes("ISO-8859-1");
			content = new String(iso8859, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		return content;
	}
	
	/**
	 * Get date for display in comment list
	 * @param value
	 * @return
	 */
	public static String getDisplayDate(String value){
		// Parses a local timestamp without a zone and reformats it with month names from the
		// default locale. parse ignores trailing text such as fractional seconds or a zone suffix.
		// Unparsable input is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); 
		SimpleDateFormat displayFormat = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss"); 
		
		try {
			Date date = sdf.parse(value);    
			value = displayFormat.format(date);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * get portrait width value
	 * @return
	 */
	public static int getScreenWidth() {
		Display display  = ((WindowManager)MainActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Takes the smaller display side so the portrait width is the same in either orientation.
		int result = display.getWidth() > display.getHeight() ? display.getHeight() : display.getWidth();
		return result;
	}
	
	/**
	 * get portrait height value
	 * @return
	 */
	public static int getScreenHeight() {
		Display display  = ((WindowManager)MainActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Takes the larger display side so the portrait height is the same in either orientation.
		int result = display.getWidth() < display.getHeight() ? display.getHeight() : display.getWidth();
		return result;
	}
	
	public static int getPlayerHeightPortrait() {
		// Computes a 16:9 height from the portrait width with integer division: 1080 gives 388800
		// / 640 = 607.
		return getScreenWidth() * 360 / 640;
	}
	
	/**
	 * Get height of action bar
	 */
	public static int getActionBarHeight(){
		int result = 0;
		TypedValue typedValue = new TypedValue();
	    // If the theme cannot resolve the action bar size attribute, the height stays 0.
	    if (MainActivity.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
	    {
	    	result = TypedValue.complexToDimensionPixelSize(typedValue.data, MainActivity.getInstance().getResources().getDisplayMetrics());
	    }
	    
	    return result;
	}
	
	/**
	 * Translate to make action bar hidden
	 * @param offset
	 */
	public static void setActionBarTranslation(float offset) {
	    // A helper to translate the ActionBar to different offsets.
	    int actionBarHeight = getActionBarHeight();
	    
	    // Moves every sibling of the content view, except the content view itself, by the offset.
	    // Once the offset reaches the negative action bar height they are hidden instead: with
	    // height 56, an offset of -56 sets GONE and -20 shifts them up 20 px. Below API 11 View
	    // has no setTranslationY, so ViewPropertyAnimation applies the offset.
	    View v = MainActivity.getInstance().findViewById(android.R.id.content);
	    ViewGroup father = (ViewGroup)v.getParent();
	    for(int i = 0; i < father.getChildCount(); ++i){
	    	View subChild = father.getChildAt(i);
	    	if(subChild.getId() != android.R.id.content){
	    		if(offset <= -actionBarHeight){
	    			subChild.setVisibility(View.GONE);
	    		}else{
	    			subChild.setVisibility(View.VISIBLE);
	    			if(android.os.Build.VERSION.SDK_INT >= 11){
	    				subChild.setTranslationY(offset);
	    			}else{
	    				ViewPropertyAnimation.of(subChild)
	    			    .setTranslationY(offset);
	    			}
	    		}
	    	}
	    }
	}
	
	// second to string
	public static String secondToString(int seconds){
		// Drops the hours field when it is zero: 3725 gives "1:02:05", and 125 gives "02:05".
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		
		return (hours == 0) ? String.format("%02d:%02d", minutes, secs) : String.format("%d:%02d:%02d", hours, minutes, secs);
	}
	
	/**
	 * Get string for view count of a song
	 * @param value
	 * @return
	 */
	public static String getDisplayViews(double value){
		// Uses the singular for values of 1 or less, so 0 gives "0 view". 1.5 rounds to "2" and
		// takes "views".
		return AppUtils.formatNumber(value) + ((value > 1) ? " views" : " view");
	}
	
	/**
	 * Get string for like count of a song
	 * @param value
	 * @return
	 */
	public static String getDisplayLikes(double value){
		return AppUtils.formatNumber(value) + ((value > 1) ? " likes" : " like");
	}
	
	/**
	 * Send feed back
	 */
	public static void sendFeedback(){
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, "[Android] Feedback for " + AppConstants.APP_NAME + " v" + AppConstants.APPVERSION);
			intent.putExtra(Intent.EXTRA_TEXT, "\n write feedback here");
			// The recipient comes from AppState's version info. Any throwable while building or
			// launching the chooser is printed and swallowed.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppState.getVersionInfo().SupportEmail});
			MainActivity.getInstance().startActivity(Intent.createChooser(intent, AppConstants.APP_NAME));
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like populate, but reads each element's text content instead of its value attribute.
	 */
	public static Object populateHouseAds(final Object o, final Element elem) {
		try {
			final Field fields[] = o.getClass().getDeclaredFields();
			for(final Field field : fields) {
				field.set(o, toObject(field.getType(), ((Element)elem.getElementsByTagName(field.getName()).item(0)).getTextContent()));
			}
			return o;
		}catch(final Throwable e) {
	
		}
	
		return null;
	}
	
	/**
	 * Make sure main activity is the top most activity
	 * @return
	 */
	public static boolean isValidContext(){
		boolean result = false;
		try {
			ActivityManager am = (ActivityManager) MainActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) gives at most the front task. The result is true only when that
			// task's top activity is MainActivity, and an empty list or any exception leaves it
			// false.
			List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
			String currentActivity = taskInfo.get(0).topActivity.getClassName();
			if(currentActivity.equals(MainActivity.class.getName())){
				result = true;
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
