/*
 * Fragment base that keeps a title and pushes it to the main activity's title bar. resetTitle
 * applies the stored title again.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import fenbetra.musictube.MainActivity;

public class TitleFragment extends Fragment {

	public String mTitle;
	public String mId;

	/**
	 * A null or empty title is stored but not shown, so the bar keeps its previous text. Any
	 * throwable, such as one from a missing activity instance, is printed and swallowed.
	 */
	public void setTitle(String title) {
		try {
			this.mTitle = title;

			if (!AppUtils.isNullOrEmpty(mTitle)) {
				MainActivity.getInstance().setTitle(mTitle);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MainActivity.getInstance().updateHomeIcon(false);

	}

	public void resetTitle() {

		try {

			if (!AppUtils.isNullOrEmpty(mTitle))
				MainActivity.getInstance().setTitle(mTitle);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
