/*
 * Handles the buttons of an ExPowGetActivity: action 0 opens a fixed package's store page through
 * the app navigator and then closes the activity, while every other action only closes it.
 */
package app.menu.pages;

import android.view.View;

import elsaren.menubutton.App;
import elsaren.menubutton.ExPowGetActivity;

public final class ActionClickListener implements View.OnClickListener {
	public final int action;
	public final ExPowGetActivity activity;

	public ActionClickListener(ExPowGetActivity host, int action) {
		this.action = action;
		this.activity = host;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 0:
				int i = ExPowGetActivity.requestCode;
				((App) activity.app).navigator.openStorePage("elsaren.expower");
				activity.finish();
				return;

			default:
				activity.finish();
				return;
		}
	}
}
