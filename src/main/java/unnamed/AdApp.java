/*
 * Plain holder for one advertised app's id, link and prompt texts.
 */
package unnamed;

public final class AdApp {
	public String AppId;
	public String AppURL;
	public String DisplayNumber;
	public String Message;
	public String MessageTitle;	
	public String ShowButtonTitle;
}
