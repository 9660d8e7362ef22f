/*
 * Loads genre lists from XML and forwards player commands to an IPlayerService. Genre files are
 * read from the app folder under GenreData, then the nation code, then genres.xml, and the bundled
 * resource at the same path is used as a fallback. Each file is parsed into a version string
 * paired with RemoteItem entries. Each player method calls the matching service method and
 * rethrows RemoteException as the unchecked PlayerRemoteException, so callers need no checked
 * handling. The player field, and for setFullscreen the controller field, must be set before these
 * calls, because they are dereferenced directly.
 */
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

public class PlayerProxy
{
  public FullscreenController controller;
  public IPlayerService player;
  
  public static Map.Entry<String, Vector<RemoteItem>> loadGenres(String nationCode)
  {
    // The same relative path is used both for the app folder and for the resource fallback.
    String relativePath = AppUtils.combinePaths("GenreData", nationCode, "genres.xml");
    String xml = FileUtils.readFileAsString(AppConstants.FOLDER_APP, relativePath);
    // An empty or missing local copy falls back to the bundled resource.
    if (AppUtils.isNullOrEmpty(xml)) {
      xml = FileUtils.readResourceAsString(relativePath);
    }
    return parseGenres(xml);
  }

  /**
   * Returns null when parsing yields no document or when anything throws, so callers must handle
   * null.
   */
  public static Map.Entry<String, Vector<RemoteItem>> parseGenres(String xml){
	try
	{
	  Document doc = com.startapp.android.publish.e.TextHelper.parseXml(xml);
	  if (doc != null)
	  {
		Vector<RemoteItem>  genres = new Vector<RemoteItem> ();
		NodeList nodes = doc.getElementsByTagName("Genre");
		for (int i = 0; i < nodes.getLength(); i++)
		{
		  RemoteItem genre = new RemoteItem();
		  Element element = (Element)nodes.item(i);
		  genre.name = element.getAttribute("Name");
		  // Code goes through AppUtils.parseInt. Name and ThumbnailUrl stay as raw attribute
		  // strings, which DOM returns as empty when absent.
		  genre.code = AppUtils.parseInt(element.getAttribute("Code"));
		  genre.thumbnailUrl = element.getAttribute("ThumbnailUrl");
		  genres.add(genre);
		}
		// Only the value attribute of the first Version element is used; with no Version element
		// the version defaults to "1".
		NodeList versions = doc.getElementsByTagName("Version");
		String version;
		if (versions.getLength() > 0) {
		  version = ((Element)versions.item(0)).getAttribute("value");
		}
		else{
		  version = "1";
		}
		// The version is the key and the genre vector is the value.
		return new KeyValue<>(version, genres);
	  }
	}
	catch (Throwable e){
	  e.printStackTrace();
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
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }


  public void onConfigurationChanged(Configuration newConfig)
  {
    try
    {
      this.player.onConfigurationChanged(newConfig);
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  /**
   * Switches the service first. If that throws, the controller is not switched and showControls is
   * not reached.
   */
  public void setFullscreen(boolean fullscreen)
  {
    try
    {
      this.player.setFullscreen(fullscreen);
      this.controller.setFullscreen(fullscreen);
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
    // Controls are shown after every successful switch, in either direction.
    this.controller.showControls();
  }


  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    try
    {
      // The service's boolean result is returned unchanged.
      return this.player.onKeyDown(keyCode, event);
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void resume()
  {
    try
    {
      this.player.resume();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void setRetainInstance(boolean retain)
  {
    try
    {
      this.player.setRetainInstance(retain);
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }


  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    try
    {
      return this.player.onKeyUp(keyCode, event);
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void pause()
  {
    try
    {
      this.player.pause();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void stop()
  {
    try
    {
      this.player.stop();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public void release()
  {
    try
    {
      this.player.release();
      return;
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

  public Bundle saveState()
  {
    try
    {
      // Returns the Bundle the service produced, unchanged.
      return this.player.saveState();
    }
    catch (RemoteException e)
    {
      throw new PlayerRemoteException(e);
    }
  }

}
