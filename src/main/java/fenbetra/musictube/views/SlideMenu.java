/*
 * A drawer layout that turns every measure spec it receives into an exact one, keeping only the
 * size it was offered.
 */
package fenbetra.musictube.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

public class SlideMenu extends DrawerLayout {
	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideMenu(Context context) {
		super(context);
	}

	// DrawerLayout must be measured with exact specs, so force EXACTLY on both sizes
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, an AT_MOST spec of 500 px from a wrap-content parent is passed on as
		// EXACTLY 500 px, and an UNSPECIFIED spec passes its given size on as exact.
		super.onMeasure(
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY));
	}
}
