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
  
  /**
   * Leaves errorInitializingPlayer null.
   */
  public LocalizedStrings() {}
  
  /**
   * history.xml holds Video elements under Root, newest first. A repeated id moves to the front;
   * otherwise the list is trimmed to hold 100. Failures are only printed, and the file is left as
   * it was.
   */
  public static void saveToHistory(Song song)
  {
    try
    {
      Document   localDocument1 ;
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml"))
      {
        Document localDocument2 = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "history.xml"));
        NodeList localNodeList1 = localDocument2.getDocumentElement().getElementsByTagName("Video");
        boolean alreadyExists = false;
        for (int i = 0; i < localNodeList1.getLength(); i++)
        {
          Element localElement1 = (Element)localNodeList1.item(i);
          if (localElement1.getAttribute("VideoId").equals(song.id))
          {
            localDocument2.getDocumentElement().removeChild(localElement1);
            alreadyExists = true;
          }
        }
        if (!alreadyExists)
        {
          // Removes from index 99 upward, so the new entry makes 100. For example, 120 entries
          // lose items 99 to 119. Going backward keeps the remaining indices valid in this live
          // list.
          for (int i=localNodeList1.getLength()-1;i >= 99;i--)
            localDocument2.getDocumentElement().removeChild(localNodeList1.item(i));
        }

        // Looked up again so the new entry goes before the current first Video.
        NodeList localNodeList2 = localDocument2.getDocumentElement().getElementsByTagName("Video");
        if (localNodeList2.getLength() > 0) {
          localDocument2.getDocumentElement().insertBefore(SongXml.createXmlElement(song, localDocument2), localNodeList2.item(0));
        }
        else{
          localDocument2.getDocumentElement().appendChild(SongXml.createXmlElement(song, localDocument2));
        }
        localDocument1 = localDocument2;
      }
      else
      {
        // The first save creates Root with this single entry.
        localDocument1 = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element localElement2 = localDocument1.createElement("Root");
        localElement2.appendChild(SongXml.createXmlElement(song, localDocument1));
        localDocument1.appendChild(localElement2);
      }
      FileUtils.saveFile(AppUtils.serializeDocument(localDocument1).getBytes(), AppConstants.FOLDER_APP, "history.xml");
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
  
  /**
   * Returns an empty list when the file is missing. Entries read before a failure are kept; null
   * results are skipped.
   */
  public static Vector<Song> loadHistory()
  {
    Vector<Song> localVector = new Vector<Song>();
    try
    {
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml"))
      {
        Document localDocument = com.startapp.android.publish.e.TextHelper.parseXml(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "history.xml"));
        NodeList localNodeList = localDocument.getElementsByTagName("Video");
        for (int i = 0; i < localNodeList.getLength(); i++)
        {
          Song localVideoInfo = SongXml.getVideoInfo((Element)localNodeList.item(i));
          if (localVideoInfo != null) {
            localVector.add(localVideoInfo);
          }
        }
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return localVector;
  }

  public static void clearHistory()
  {
    try
    {
      if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "history.xml")) {
        FileUtils.removeFile(AppConstants.FOLDER_APP, "history.xml");
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }
  
  /**
   * Uses the resource locale, or the default locale when the resources, the configuration or the
   * locale is null. Only errorInitializingPlayer is kept.
   */
  public LocalizedStrings(Context paramContext){
    Resources localResources = paramContext.getResources();
    Map<String, String> strings;
    if (((localResources == null) || (localResources.getConfiguration() == null)) || (localResources.getConfiguration().locale == null))
      strings = com.startapp.android.publish.e.TextHelper.getPlayerStrings(Locale.getDefault());
    else
      strings = com.startapp.android.publish.e.TextHelper.getPlayerStrings(localResources.getConfiguration().locale);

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
