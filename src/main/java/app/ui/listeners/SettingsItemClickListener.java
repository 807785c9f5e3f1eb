/*
 * Item click handler for lists of AppInfo rows that toggles the row's check box and stores the new
 * state in AppInfo.checked.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import app.menu.AppInfo;
import elsaren.menubutton.R;

public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	public final int kind;

	public SettingsItemClickListener(int kind) {
		this.kind=kind;
	}

	@Override
	public void onItemClick(AdapterView view, View itemView, int position, long id) {
		// Kind 0 and every other kind run the same steps. A null item at the position is skipped,
		// and the row layout must contain a check box with id chk.
		switch(kind) {
			case 0:
				AppInfo addApp_info = (AppInfo) view.getItemAtPosition(position);
				if (addApp_info != null) {
					CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chk);
					checkBox.setChecked(addApp_info.checked = !checkBox.isChecked());
				}
				break;
			default:
				AppInfo app_info = (AppInfo) view.getItemAtPosition(position);
				if (app_info != null) {
					CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chk);
					checkBox.setChecked(app_info.checked = !checkBox.isChecked());
				}
		}
	}
}
