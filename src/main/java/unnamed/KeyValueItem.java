/*
 * Plain record of a key with a display name and a value.
 */
package unnamed;

public final class KeyValueItem {
	public String key;
	public String name;
	public String value;
}
