/*
 * Keeps a list of recently played songs in history.xml under the app folder, and loads player text
 * for the current locale. saveToHistory puts a song at the front of the Video entries, trimming
 * the oldest entries when the song is new. loadHistory reads the entries back in file order, so
 * newest first, and clearHistory deletes the file. All three print and swallow any failure, so
 * callers get an empty or partial list rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.smaato.soma.SongXml;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LocalizedStrings
{
    public String errorInitializingPlayer;
  
  public LocalizedStrings() {}
  
  public static void saveToHistory(Song song)
  {
    try
    {
      Document doc;
      // With no file yet, the else branch builds a new document whose Root holds only this song.
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml"))
      {
        doc = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "history.xml"));
        NodeList videos = doc.getDocumentElement().getElementsByTagName("Video");
        boolean alreadyExists = false;
        for (int i = 0; i < videos.getLength(); i++)
        {
          Element video = (Element)videos.item(i);
          // A song that is already listed is removed here and re-added at the front, so playing it
          // again moves it up without growing the list.
          if (video.getAttribute("VideoId").equals(song.id))
          {
            doc.getDocumentElement().removeChild(video);
            alreadyExists = true;
          }
        }
        if (!alreadyExists)
        {
          // Removing from the end keeps the live NodeList's lower indices valid. If HISTORY_COUNT
          // is 3 and 5 entries exist, indices 4, 3 and 2 go, which leaves 2 entries plus the new
          // one.
          for (int i=videos.getLength()-1;i >= AppConstants.HISTORY_COUNT - 1;i--)
            doc.getDocumentElement().removeChild(videos.item(i));
        }

        // The list is fetched again because removals changed the document. The song goes before
        // the first remaining entry, or is appended when none remain.
        NodeList remaining = doc.getDocumentElement().getElementsByTagName("Video");
        if (remaining.getLength() > 0) {
          doc.getDocumentElement().insertBefore(SongXml.createXmlElement(song, doc), remaining.item(0));
        }
        else{
          doc.getDocumentElement().appendChild(SongXml.createXmlElement(song, doc));
        }
      }
      else
      {
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("Root");
        root.appendChild(SongXml.createXmlElement(song, doc));
        doc.appendChild(root);
      }
      // The whole document is rewritten to history.xml on every call.
      FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppConstants.FOLDER_APP, "history.xml");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  public static Vector<Song> loadHistory()
  {
    Vector<Song> history = new Vector<Song>();
    try
    {
      // A missing file leaves the returned vector empty.
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml"))
      {
        Document doc = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "history.xml"));
        NodeList videos = doc.getElementsByTagName("Video");
        for (int i = 0; i < videos.getLength(); i++)
        {
          Song song = SongXml.getVideoInfo((Element)videos.item(i));
          // Entries for which getVideoInfo returns null are skipped.
          if (song != null) {
            history.add(song);
          }
        }
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return history;
  }

  public static void clearHistory()
  {
    try
    {
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml")) {
        FileUtils.removeFile(AppConstants.FOLDER_APP, "history.xml");
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  public LocalizedStrings(Context context){
    Resources resources = context.getResources();
    Map<String, String> strings;
    // Falls back to the default locale when the resources, their configuration or its locale is
    // absent.
    if (((resources == null) || (resources.getConfiguration() == null)) || (resources.getConfiguration().locale == null))
      strings = com.startapp.android.publish.e.TextHelper.getPlayerStrings(Locale.getDefault());
    else
      strings = com.startapp.android.publish.e.TextHelper.getPlayerStrings(resources.getConfiguration().locale);

    // Only this string is kept in a field.
    this.errorInitializingPlayer = strings.get("error_initializing_player");
    strings.get("get_youtube_app_title");
    strings.get("get_youtube_app_text");
    strings.get("get_youtube_app_action");
    strings.get("enable_youtube_app_title");
    strings.get("enable_youtube_app_text");
    strings.get("enable_youtube_app_action");
    strings.get("update_youtube_app_title");
    strings.get("update_youtube_app_text");
    strings.get("update_youtube_app_action");
  }
}
