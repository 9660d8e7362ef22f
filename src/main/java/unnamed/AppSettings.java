/*
 * Holds the id and date of the last run app, plus a list of name-value settings.
 */
package unnamed;

import java.util.Vector;

import org.apache.http.NameValuePair;

public final class AppSettings {
	public String lastRunAppId;
	public Long lastRunDate;
	public Vector<NameValuePair> appSettingList;
}
