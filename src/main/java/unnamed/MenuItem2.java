package unnamed;

import java.util.Vector;

public final class MenuItem2 {
	public String title;
	public String imageUrl;
	/**
	 * This default never survives, because the only constructor overwrites it.
	 */
	public boolean isTitle = true;
	public int iconID;
	public Object dataContext;
	public Vector<MenuItem2> subMenuItems;

	public MenuItem2(int iconID, String title, boolean isTitle) {
		// subMenuItems is never null after construction.
		this.subMenuItems = new Vector<MenuItem2>();

		this.iconID = iconID;
		this.title = title;
		this.isTitle = isTitle;
	}
}
