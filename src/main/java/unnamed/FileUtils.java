/*
 * Reads and writes whole files through java.io, building each path as new File(folder, path).
 * Writes create the parent folders first; reads load the stream fully into memory with readAll and
 * decode text as UTF-8. Bundled files come from the activity's assets, so
 * MainActivity.getInstance() must be set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import fenbetra.musictube.MainActivity;

/**
 * Files under a folder (AppConstants.FOLDER_APP, FOLDER_CACHE or a download's label) plus a
 * relative path, and the bundled assets. Failures are printed and give null or false.
 */
public final class FileUtils {

	public static void saveFile(byte[] data, String folder, String path) {
		// A null array throws NullPointerException at data.length, before the catching overload is
		// reached.
		saveFile(data, 0, data.length, folder, path);
	}

	public static void saveFile(DataBuffer data, String folder, String path) {
		saveFile(data.toByteArray(), folder, path);
	}

	public static void saveFile(byte[] data, int offset, int length, String folder, String path) {
		try {
			File file = new File(folder, path);
			AppUtils.createAllDirsByFilePath(file.getAbsolutePath());
			// An existing file is truncated; the stream is closed in finally even when the write
			// fails.
			FileOutputStream output = new FileOutputStream(file);
			try {
				output.write(data, offset, length);
			} finally {
				output.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static FileData readFile(String folder, String path) {
		try {
			// A missing file or a null folder gives null without printing anything.
			if (!isFileExist(folder, path)) {
				return null;
			}
			return new FileData(readAll(new FileInputStream(new File(folder, path))));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String readFileAsString(String folder, String path) {
		FileData data = readFile(folder, path);
		return data == null ? null : new String(data.getBytes(), StandardCharsets.UTF_8);
	}

	public static String readResourceAsString(String path) {
		try {
			return new String(readAll(MainActivity.getInstance().getAssets().open(path)), StandardCharsets.UTF_8);
		} catch (Throwable e) {
			return null;
		}
	}

	public static boolean isFileExist(String folder, String path) {
		return folder != null && new File(folder, path).isFile();
	}

	public static boolean isFolderExist(String path) {
		return new File(path).isDirectory();
	}

	public static void createFolder(String path) {
		// Only the last path element is created, and mkdir's result is ignored.
		new File(path).mkdir();
	}

	public static void removeFile(String folder, String path) {
		if (folder != null) {
			new File(folder, path).delete();
		}
	}

	public static boolean rename(String folder, String from, String to) {
		return folder != null && new File(folder, from).renameTo(new File(folder, to));
	}

	private static byte[] readAll(InputStream input) throws java.io.IOException {
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads 8 KB chunks until read returns -1; the input is closed in finally, including
			// when a read fails.
			for (int count; (count = input.read(buffer)) != -1;) {
				result.write(buffer, 0, count);
			}
			return result.toByteArray();
		} finally {
			input.close();
		}
	}
}
