/*
 * Holds bitmaps by string id in a synchronized, access-ordered map, so each successful get moves
 * that entry to the most recent end. The size limit is a quarter of the maximum heap, and sizeOf
 * measures a bitmap's pixel bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapMemoryCache {

	Map<String, Bitmap> cache;
	long currentSize;
	long maxSize;

	public BitmapMemoryCache() {
		this.cache = Collections
				.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5F, true));
		this.currentSize = 0L;
		this.maxSize = 1000000L;
		// A 256 MB heap ceiling gives 67108864 bytes here, which the log line reports as 64.0MB.
		this.maxSize = (Runtime.getRuntime().maxMemory() / 4L);
		Log.i("MemoryCache", "MemoryCache will use up to " + this.maxSize
				/ 1024.0D / 1024.0D + "MB");
	}

	public final Bitmap get(String id) {
		try {
			if (!this.cache.containsKey(id)) {
				return null;
			}
			Bitmap bitmap = (Bitmap) this.cache.get(id);
			return bitmap;
		} catch (NullPointerException localNullPointerException) {
			localNullPointerException.printStackTrace();
		}
		return null;
	}

	/**
	 * Pixel bytes are row stride times rows. A 100x50 ARGB_8888 bitmap has 400-byte rows, so it
	 * counts as 20000 bytes. Null counts as 0.
	 */
	static long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0L;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
