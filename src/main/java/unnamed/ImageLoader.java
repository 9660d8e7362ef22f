/*
 * Loads thumbnail images into ImageViews in the background with a memory cache and a disk cache,
 * and also offers static flags for ads and update prompts read from the app's version info.
 * displayImage records the url each view now wants in a weak, synchronized map. It serves a memory
 * hit at once; otherwise it shows a placeholder and submits a PhotosLoader to a five-thread pool.
 * The worker reads or downloads the file named by the url's hash, decodes a downsampled bitmap,
 * stores it in the memory cache with size-based eviction, and posts a BitmapDisplayer to the
 * handler. Worker and displayer both recheck the view's mapping, so a view rebound to another url
 * never receives the older image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.startapp.android.publish.StartAppSDK;

import fenbetra.musicforyoutube.R;
import fenbetra.musictube.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageLoader
{
    /**
     * Shared by the UI thread and the worker threads; every update here locks its cache map and
     * keeps currentSize in step with the entries.
     */
    BitmapMemoryCache memoryCache;

    private ExecutorService executor;

    /**
     * Only its folder is used here; each file is named by the decimal hashCode of its url.
     */
    private com.startapp.android.publish.e.a.DiskCache diskCache;
    /**
     * The url most recently requested for each view. Weak keys let discarded views drop out, and
     * the map is synchronized because worker threads read it through isImageViewReused.
     */
    private Map<ImageView, String> imageViews;

    /**
     * Leaves every field unset, so only the static members can be used through such an instance.
     */
    public ImageLoader()
    {
    }

    /**
     * Any failure, including missing version info, is printed and swallowed so that startup
     * continues without ads.
     */
    public static void initAds()
    {
        try
        {
            StartAppSDK.init(MainActivity.getInstance(), AppState.getVersionInfo().DevId, AppState.getVersionInfo().AdsId, true);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact value "yes" enables banners; a missing version info or a null field throws
     * inside the try and yields false.
     */
    public static boolean isShowBannerAds()
    {
        boolean isShowBannerAds = false;
        try
        {
            isShowBannerAds = AppState.getVersionInfo().ShowBannerAds.equals("yes");
        }
        catch (Throwable e)
        {
        }
        return isShowBannerAds;
    }

    /**
     * Same pattern: true only for "yes", false on any failure.
     */
    public static boolean isShowInterstitialOnExit()
    {
        boolean isShowInterstitialAds = false;
        try
        {
            isShowInterstitialAds = AppState.getVersionInfo().ShowIntersitialAdsWhenExit.equals("yes");
        }
        catch (Throwable e)
        {
        }
        return isShowInterstitialAds;
    }

    /**
     * True only for "yes"; any failure yields false.
     */
    public static boolean isShowInterstitialOnExitOnly()
    {
        boolean isShowInterstitialAds = false;

        try
        {
            isShowInterstitialAds = AppState.getVersionInfo().ShowIntersitialAdsWhenExitOnly.equals("yes");
        }
        catch (Throwable e)
        {
        }
        return isShowInterstitialAds;
    }

    /**
     * True only when the configured type is exactly "startapp"; any other value or failure gives
     * false.
     */
    public static boolean isInterstitialTypeWhenRunning()
    {
        boolean isStartApp = false;
        try
        {
            isStartApp = AppState.getVersionInfo().IntersitialAdsTypeWhenRunning.equals("startapp");
        }
        catch (Throwable e)
        {
        }

        return isStartApp;
    }

    /**
     * Unlike the other flags this one defaults to true, so the update prompt still shows when
     * version info cannot be read; only a value other than "yes" turns it off.
     */
    public static boolean isShowUpdateApp()
    {
        boolean isShowUpdateApp = true;
        try
        {
            isShowUpdateApp = AppState.getVersionInfo().ShowUpdateApp.equals("yes");
        }
        catch (Throwable e)
        {
        }
        return isShowUpdateApp;
    }

    public ImageLoader(Context context)
    {
        memoryCache = new BitmapMemoryCache();
        imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        // A Handler built with no arguments binds to the calling thread's looper, so the loader
        // must be constructed on the UI thread for BitmapDisplayer to run there.
        handler = new Handler();
        diskCache = new com.startapp.android.publish.e.a.DiskCache(context);
        // Five threads cap the number of concurrent downloads; further requests wait in the pool's
        // queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public final void displayImage(String url, ImageView imageView, int errorBgRes)
    {
        // A null or empty url shows the placeholder and drops the view's earlier url mapping, so
        // a load still running for that url does not paint over it.
        if (url == null || url.length() <= 0)
        {
            imageViews.remove(imageView);
            imageView.setImageResource(R.drawable.cloud);
        }
        else
        {
            // Recording the url before any lookup makes an earlier load still pending for this
            // view count as reused, so it skips painting.
            imageViews.put(imageView, url);
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
            else
            {
                // The placeholder stays until the worker posts a bitmap; if the load fails it
                // stays for good.
                imageView.setImageResource(R.drawable.cloud);
                PhotoToLoad photoToLoad = new PhotoToLoad(this, url, imageView);
                executor.submit(new PhotosLoader(photoToLoad));
            }
        }
    }

    Handler handler;

    /**
     * Runs on a pool thread: fetch, cache, then hand the bitmap to the UI thread.
     */
    final class PhotosLoader implements Runnable
    {
        private PhotoToLoad photoToLoad;
        private ImageLoader outer = ImageLoader.this;
                
        PhotosLoader(PhotoToLoad photoToLoad) 
        {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public final void run() 
        {
            try
            {
                // Skips all disk and network work when the view was rebound while this task waited
                // in the queue.
                if (outer.isImageViewReused(photoToLoad))
                {
                    return;
                }
                // Null when both the disk file and the download fail.
                Bitmap bmp = outer.getBitmap(photoToLoad.url);

                BitmapMemoryCache mem = outer.memoryCache;
                String id = photoToLoad.url;
                try
                {
                    // Worker threads and the UI thread share the cache, so the whole update
                    // runs under the map's lock.
                    synchronized (mem.cache)
                    {
                        if (mem.cache.containsKey(id))
                        {
                            // Replacing an existing entry subtracts its old size first, so
                            // currentSize does not count the url twice.
                            mem.currentSize -= BitmapMemoryCache.sizeOf(mem.cache.get(id));
                        }
                        mem.cache.put(id, bmp);
                        mem.currentSize += BitmapMemoryCache.sizeOf(bmp);
                        Log.i("MemoryCache", "cache size=" + mem.currentSize + " length=" + mem.cache.size());
                        // Removes entries in the map's iteration order until the total is at or
                        // under maxSize. With maxSize 100, currentSize 130 and entries sized 20,
                        // 15, 10, it removes 20 (110), then 15 (95), and stops.
                        if (mem.currentSize > mem.maxSize)
                        {
                            Iterator<Map.Entry<String, Bitmap>> iterator = mem.cache.entrySet().iterator();
                            while (iterator.hasNext())
                            {
                                Map.Entry<String, Bitmap> entry = iterator.next();
                                mem.currentSize -= BitmapMemoryCache.sizeOf(entry.getValue());
                                iterator.remove();
                                if (mem.currentSize <= mem.maxSize)
                                {
                                    break;
                                }
                            }
                            Log.i("MemoryCache", "Clean cache. New size " + mem.cache.size());
                        }
                    }
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }

                // Rechecked after the slow fetch because the view may have been rebound meanwhile;
                // the bitmap stays cached for later requests either way.
                if (outer.isImageViewReused(photoToLoad))
                {
                    return;
                }
                BitmapDisplayer bd = outer.new BitmapDisplayer(bmp, photoToLoad);
                // Views may only be touched on the UI thread, so the final set goes through the
                // handler.
                outer.handler.post(bd);
            }
            catch (Throwable e)
            {
               e.printStackTrace();
            }
        }

    }

    /**
     * Runs on a worker thread. Checks the disk file first and downloads only on a miss; returns
     * null on any failure.
     */
    Bitmap getBitmap(String sUrl)
    {
        // Urls with equal hash codes map to the same file.
        File f = new File(diskCache.folder, String.valueOf(sUrl.hashCode()));
        // decodeFile returns null for a missing file, so a cache miss falls through to the
        // download.
        Bitmap bitmap = decodeFile(f);
        if (bitmap != null)
        {
            return bitmap;
        }

        DefaultHttpClient client = null;
        InputStream inputStream = null;
        OutputStream os = null;
        try
        {
            // from web
            HttpParams httpParameters = new BasicHttpParams(); 
            // Thirty seconds for both connecting and each socket read.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            client=new DefaultHttpClient(httpParameters);
            HttpGet getRequest=new HttpGet(sUrl);
            HttpResponse getResponse=client.execute(getRequest);
            inputStream= getResponse.getEntity().getContent();
            os = new FileOutputStream(f);
            copyStream(inputStream, os);
            // Closed before decoding so every byte is flushed to the file; the second close in
            // finally does nothing more.
            os.close();
            bitmap = decodeFile(f);
            AppUtils.addThumbCacheFile(String.valueOf(sUrl.hashCode()));
            return bitmap;
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            // A partly written file is no cache entry.
            f.delete();
            // After running out of memory, every cached bitmap is dropped and currentSize reset so
            // later loads have room.
            if (ex instanceof OutOfMemoryError)
            {
                BitmapMemoryCache mem = memoryCache;
                try
                {
                    synchronized (mem.cache)
                    {
                        mem.cache.clear();
                        mem.currentSize = 0L;
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }
        finally
        {
            try
            {
                if (inputStream != null) inputStream.close();
                if (os != null) os.close();
            }
            catch (IOException e)
            {
            }
            // Each download uses its own client, so its connection manager is shut down to release
            // its connections.
            if (client != null) client.getConnectionManager().shutdown();
        }
    }

    /**
     * Copies in 1 KB chunks until end of stream. A read or write failure is thrown to the caller,
     * which drops the partly written file.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (;;)
        {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    //decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f)
    {
        // Decodes twice: once for the bounds alone, then for pixels downsampled so both sides stay
        // near 70 pixels.
        try
        {
            //decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;
            FileInputStream boundsInput = new FileInputStream(f);
            BitmapFactory.decodeStream(boundsInput, null, options);
            boundsInput.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            // Halves until the next halving would take either side under 70. For 500x300: 250x150
            // gives scale 2, 125x75 gives scale 4, then 62x37 stops, so about 125x75 is decoded.
            int scale = 1;
            while (true)
            {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // Sample size is always a power of two; 1 means full size, which includes images whose
            // bounds could not be read.
            sampleOptions.inSampleSize = scale;
            FileInputStream input = new FileInputStream(f);
            Bitmap bitmap;
            try
            {
                bitmap = BitmapFactory.decodeStream(input, null, sampleOptions);
            }
            finally
            {
                input.close();
            }
            return bitmap;
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // true when the image view has since been bound to another url
    final boolean isImageViewReused(PhotoToLoad photoToLoad)
    {
        // Also true when the mapping was removed for an empty url or the view was collected,
        // because the lookup then gives null.
        String tag = imageViews.get(photoToLoad.imageView);
        return tag == null || !tag.equals(photoToLoad.url);
    }

    /**
     * Pairs a url with the view that asked for it; also hosts static loading of the artist list.
     */
    public static class PhotoToLoad
	{
		public String url;
		public ImageView imageView;

		public PhotoToLoad() {
		}

		/**
		 * Prefers the downloaded copy in the app folder and falls back to the bundled resource.
		 */
		public static Map.Entry<String, Vector<PlaylistSummary>> loadArtists()
		{
			Vector<PlaylistSummary> artistList;
			String artistsText;

			artistList = new Vector<PlaylistSummary>();

			if (FileUtils.isFileExist(AppConstants.FOLDER_APP, AppUtils.combinePaths("Artist", "artists.txt"))) {
				artistsText = FileUtils.readFileAsString(AppConstants.FOLDER_APP, AppUtils.combinePaths(
                    "Artist", "artists.txt"));
			} else {
				artistsText = FileUtils.readResourceAsString(AppUtils.combinePaths("Artist", "artists.txt"));
			}

			return parseArtists(artistsText);
		}

		/**
		 * Expects an object with "Version" and an "ArtistList" array of objects holding Id,
		 * ThumbUrl, Name and NumOfSongs. On any error the artists parsed so far are kept, version
		 * stays "1" if not yet read, and the saved file is deleted so the next load uses the
		 * bundled copy.
		 */
		public static Map.Entry<String, Vector<PlaylistSummary>> parseArtists(String data)
		{
			JSONObject jObject;
			JSONArray jArray;

			Vector<PlaylistSummary> artistList;
			String version = "1";

			artistList = new Vector<PlaylistSummary>();

			try {
                jObject = new JSONObject(data);
                version = jObject.getString("Version");
                jArray = (JSONArray) jObject.get("ArtistList");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject artist = (JSONObject) jArray.get(i);
                    PlaylistSummary artistObj = new PlaylistSummary();
                    artistObj.id = artist.getString("Id");
                    artistObj.imageUrl = artist.getString("ThumbUrl");
                    artistObj.name = artist.getString("Name");
                    artistObj.songCount = artist.getInt("NumOfSongs");
                    artistList.add(artistObj);
                }
			} catch (Throwable e) {
				e.printStackTrace();
				FileUtils.removeFile(AppConstants.FOLDER_APP, AppUtils.combinePaths("Artist", "artists.txt"));
			}

			return new ArtistGroupEntry(version, artistList);
		}

        public PhotoToLoad(ImageLoader parentImageLoader, String u, ImageView iv)
        {
            url = u;
            imageView = iv;
        }
	}

    /**
     * Runs on the UI thread and makes the last reuse check before painting.
     */
    final class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        private ImageLoader outer = ImageLoader.this;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p)
        {
            bitmap = b;
            photoToLoad = p;
        }

        public final void run()
        {
            if (outer.isImageViewReused(photoToLoad))
            {
                return;
            }
            // A null bitmap leaves the placeholder in place.
            if (bitmap != null)
            {
                photoToLoad.imageView.setImageBitmap(bitmap);
            }
        }
    }
}
