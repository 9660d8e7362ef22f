/*
 * Builds a single-choice dialog listing the nations from NationList, with the nation held in
 * AppState preselected. Picking an entry dismisses the dialog and saves the choice under
 * nation_setting with its name and code. It then sets the nation in AppState and asks the main
 * activity to reload genre data.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.youtube.player.NationList;
import com.smaato.soma.SettingsStore;

import fenbetra.musictube.MainActivity;

import java.util.Vector;

public final class NationChooser {

	private Vector<Genre> _countryInfos = null;
	private Dialog dialog = null;

	public final Dialog createDialogNationChoice() {

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.getInstance());
		_countryInfos = NationList.getNations();
		CharSequence[] nations = new CharSequence[_countryInfos.size()];
		// Stays 0, the first nation, when no code matches the current nation. If several codes
		// match, the last match wins.
		int targetPosition = 0;
		for (int i = 0; i < _countryInfos.size(); i++) {
			nations[i] = _countryInfos.elementAt(i).name;
			if (_countryInfos.elementAt(i).code.equals(AppState.getNation().code))
				targetPosition = i;

		}

		builder.setTitle("Select a Nation").setSingleChoiceItems(nations,
				targetPosition, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog,
							int selectPosition) {
						dialog.dismiss();
						// The listener reads _countryInfos when it is clicked, so it uses the list
						// filled by the latest createDialogNationChoice call.
						if (_countryInfos != null) {
							// update nation right away
							KeyValueItem option = new KeyValueItem();
							option.key = "nation_setting";
							option.name = _countryInfos.elementAt(selectPosition).name;
							option.value = _countryInfos.elementAt(selectPosition).code;
							SettingsStore.saveSettingInfo(option);
							AppState.setNation(_countryInfos.elementAt(selectPosition));
							MainActivity.getInstance().updateNewGenreData(true);
						}
					}

				});
		dialog = builder.create();

		return dialog;
	}
}
