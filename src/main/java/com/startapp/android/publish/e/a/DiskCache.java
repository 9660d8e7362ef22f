/*
 * Resolves and creates the folder that ImageLoader writes thumbnails into, choosing it once in the
 * constructor.
 */
package com.startapp.android.publish.e.a;

import android.content.Context;

import java.io.File;

import unnamed.AppConstants;

/**
 * ImageLoader's disk cache: the thumbnail folder, AppConstants.FOLDER_CACHE, where
 * AppUtils.addThumbCacheFile keeps its index. Without external storage it is the app's cache
 * folder. It is created when missing.
 */
public final class DiskCache {
	public final File folder;

	public DiskCache(Context context) {
		folder = AppConstants.FOLDER_CACHE != null ? new File(AppConstants.FOLDER_CACHE)
				: new File(context.getCacheDir(), "thumb_cache");
		// The existence check means an existing folder and its files are left untouched.
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}
}
