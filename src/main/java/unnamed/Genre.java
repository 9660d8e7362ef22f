/*
 * Plain pair of a genre's code and its display name.
 */
package unnamed;

public final class Genre
{
	public String code;
    public String name;
}
