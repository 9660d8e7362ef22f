/*
 * Plain string data for one comment: title, content, author name and modified date.
 */
package unnamed;

/*
 * Comment data
 * */
public final class Comment{
	public String title;
	public String content;
	public String userName;
	public String modifiedDate;
}
