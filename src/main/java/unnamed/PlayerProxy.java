package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each call is forwarded to the remote player. RemoteException is rethrown unchecked as
 * PlayerRemoteException, so callers need no throws clause.
 */
public class PlayerProxy
{
  /**
   * Both fields must be set before any instance method runs.
   */
  public FullscreenController controller;
  public IPlayerService player;
  
  /**
   * Reads GenreData/<name>/genres.xml from the app folder. A missing or empty file falls back to
   * the bundled resource of the same path.
   */
  public static Map.Entry<String, Vector<RemoteItem>> loadGenres(String paramString)
  {
    String str1 = AppUtils.combinePaths("GenreData", paramString, "genres.xml");
    String str2 = FileUtils.readFileAsString(AppConstants.FOLDER_APP, str1);
    if (AppUtils.isNullOrEmpty(str2)) {
      str2 = FileUtils.readResourceAsString(str1);
    }
    return parseGenres(str2);
  }

  /**
   * Returns the version as key and the genres as value. Returns null when the document is null or
   * anything throws. A missing attribute reads as an empty string under the DOM rules.
   */
  public static Map.Entry<String, Vector<RemoteItem>> parseGenres(String paramString){
	try
	{
	  Document localDocument = com.startapp.android.publish.e.TextHelper.parseXml(paramString);
	  if (localDocument != null)
	  {
		Vector<RemoteItem>  localVector = new Vector<RemoteItem> ();
		NodeList localNodeList = localDocument.getElementsByTagName("Genre");
		for (int i = 0; i < localNodeList.getLength(); i++)
		{
		  RemoteItem localRemoteItem = new RemoteItem();
		  Element localElement1 = (Element)localNodeList.item(i);
		  localRemoteItem.name = localElement1.getAttribute("Name");
		  localRemoteItem.code = AppUtils.parseInt(localElement1.getAttribute("Code"));
		  localRemoteItem.thumbnailUrl = localElement1.getAttribute("ThumbnailUrl");
		  localVector.add(localRemoteItem);
		}
		// Only the first Version element counts; without one the version is "1".
		NodeList localNodeList1 = localDocument.getElementsByTagName("Version");
		String str;
		if (localNodeList1.getLength() > 0) {
		  Element localElement2 = (Element)localNodeList1.item(0);
		  str = localElement2.getAttribute("value");
		}
		else{
		  str = "1";
		}
		return new KeyValue<>(str, localVector);
	  }
	}
	catch (Throwable localThrowable){
	  localThrowable.printStackTrace();
	}
	return null;    
}
  
  public void start()
  {
    try
    {
      this.player.start();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }


  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    try
    {
      this.player.onConfigurationChanged(paramConfiguration);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  /**
   * The controller changes only after the remote call succeeds. If that call fails, showControls
   * is skipped.
   */
  public void setFullscreen(boolean paramBoolean)
  {
    try
    {
      this.player.setFullscreen(paramBoolean);
      this.controller.setFullscreen(paramBoolean);
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
    this.controller.showControls();
  }


  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    try
    {
      boolean bool = this.player.onKeyDown(paramInt, paramKeyEvent);
      return bool;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public void resume()
  {
    try
    {
      this.player.resume();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public void setRetainInstance(boolean paramBoolean)
  {
    try
    {
      this.player.setRetainInstance(paramBoolean);
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }


  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    try
    {
      boolean bool = this.player.onKeyUp(paramInt, paramKeyEvent);
      return bool;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public void pause()
  {
    try
    {
      this.player.pause();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public void stop()
  {
    try
    {
      this.player.stop();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public void release()
  {
    try
    {
      this.player.release();
      return;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

  public Bundle saveState()
  {
    try
    {
      Bundle localBundle = this.player.saveState();
      return localBundle;
    }
    catch (RemoteException localRemoteException)
    {
      throw new PlayerRemoteException(localRemoteException);
    }
  }

}
