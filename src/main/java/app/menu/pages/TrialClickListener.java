/*
 * Handles the screenshot trial screen's buttons, and every branch ends by finishing the trial
 * activity. Type 0 only closes it, type 1 opens MainActivity with mode 1 from the application
 * context, and any other type opens ScreenShotActivity.
 */
package app.menu.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import elsaren.menubutton.MainActivity;
import elsaren.menubutton.ScreenShotActivity;
import elsaren.menubutton.ScreenShotTrialActivity;

public final class TrialClickListener implements View.OnClickListener {
	public final int type;
	public final ScreenShotTrialActivity activity;

	public TrialClickListener(ScreenShotTrialActivity activity, int type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (type) {
			case 0:
				activity.finish();
				return;

			case 1: {
				ScreenShotTrialActivity activityLocal = activity;
				Context contextLocal = activityLocal.getApplicationContext();
				MainActivity.startWithMode(contextLocal, 1);
				activityLocal.finish();
				return;
			}

			default: {
				ScreenShotTrialActivity activityLocal = activity;
				String packageName = activityLocal.pkgName;
				Context contextLocal = activityLocal.getApplicationContext();
				Intent intent = new Intent(contextLocal, ScreenShotActivity.class);
				// The trial's pkgName is passed on as the pkg extra.
				intent.putExtra("pkg", packageName);
				activityLocal.startActivity(intent);
				activityLocal.finish();
			}
		}
	}
}
