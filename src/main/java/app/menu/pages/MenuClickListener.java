/*
 * Opens the activity's shared MillisecondsDialog for one setting. It loads the value stored for
 * the clicked view, this listener's position as max, the label and the CheckableBinding, then
 * shows the dialog.
 */
package app.menu.pages;

import android.view.View;
import android.widget.TextView;

import app.dialog.MillisecondsDialog;
import childpage.ChildPageBase;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;

public final class MenuClickListener implements View.OnClickListener {
	public final TextView label;
	public final CheckableBinding item;
	public final SettingsFragment host;
	public final int position;

	public MenuClickListener(SettingsFragment host, int position, TextView label, CheckableBinding item) {
		this.host = host;
		this.position = position;
		this.label = label;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ChildPageBase hostLocal = host;
		MainChildActivity activityLocal = hostLocal.activity;
		MillisecondsDialog dialogInstance = activityLocal.fileHolder;
		// The value is read under v, the view that was clicked, so this listener belongs on the
		// view the value is stored for.
		dialogInstance.progress = ((App) hostLocal.app).storeNavigator.getIntField(v);
		dialogInstance.max = position;
		dialogInstance.progressValue = label;
		dialogInstance.config = item;
		activityLocal.fileHolder.show(activityLocal);
	}
}
