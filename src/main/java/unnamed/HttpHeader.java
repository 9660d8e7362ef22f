/*
 * Name/value pair with getters only, used as an HTTP request header such as Accept in
 * AppUtils.downloadJSON.
 */
package unnamed;

import org.apache.http.NameValuePair;

public final class HttpHeader implements NameValuePair {
	private final String key;
	private String value;
	
	public HttpHeader(final String key, final String value) {
		this.key = key;
		this.value = value;
	}
	@Override
	public String getName() {return key;}
	@Override
	public String getValue() {return value;}
}
