/*
 * Static helpers for verbose logging, thousands grouping, duration formatting and decoding a
 * bitmap from a stored file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.text.DecimalFormat;

public final class MediaUtils
{
    static
    {
        new StringBuffer();
        int[] values = new int[12];
        values[1] = 3;
        values[2] = 2;
        values[3] = 5;
        values[5] = 3;
        values[6] = 5;
        values[7] = 1;
        values[8] = 4;
        values[9] = 6;
        values[10] = 2;
        values[11] = 4;
    }

    public static void logMessage(String message)
    {
        {
            Log.v("MovieTube", message);
        }
    }
    /**
     * Groups thousands with the locale's separator and rounds to a whole number, so 1234567.8
     * becomes "1,234,568" in an English locale.
     */
    public static String formatCount(double count)
    {
        DecimalFormat df = new DecimalFormat("###,###,###,###");
        return df.format(count);
    }
    /**
     * Returns null for an empty root path, a missing file or any failure while reading or
     * decoding.
     */
    public static Bitmap loadBitmap(String rootPath, String localPath)
    {
        if (rootPath == null || rootPath.length() == 0)
        {
            return null;
        }
        try
        {
            FileData fd = FileUtils.readFile(rootPath, localPath);
            if (fd == null)
            {
                return null;
            }
            return BitmapFactory.decodeByteArray(fd.getBytes(), 0, fd.available());
        } catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Takes seconds. 3725 gives h=1, m=2, s=5, so "1:02:05"; 125 has no hours, so "02:05".
     */
    public static String formatDuration(int duration)
    {
        int h = duration / 3600;
        int m = (duration % 3600) / 60;
        int s = duration % 60;
        if (h == 0) {
            return String.format("%02d:%02d", m, s);
        }
        return String.format("%d:%02d:%02d", h, m, s);
    }
}
