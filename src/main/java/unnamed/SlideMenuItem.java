/*
 * A plain data holder for one menu entry: an icon id, a title, a flag, an optional image URL and
 * context object, and child entries of the same type.
 */
package unnamed;

import java.util.Vector;

public final class SlideMenuItem {
	public String title;
	public String imageUrl;
	/**
	 * This default never survives, because the only constructor overwrites it.
	 */
	public boolean isTitle = true;
	public int iconID;
	public Object dataContext;
	public Vector<SlideMenuItem> subMenuItems;

	public SlideMenuItem(int iconID, String title, boolean isTitle) {
		// subMenuItems is never null after construction.
		this.subMenuItems = new Vector<SlideMenuItem>();

		this.iconID = iconID;
		this.title = title;
		this.isTitle = isTitle;
	}
}
