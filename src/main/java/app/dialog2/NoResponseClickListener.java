/*
 * Click handler for NoResponseDialog: action 0 opens accessibility settings and any other value
 * starts OptimizeActivity; both then dismiss the dialog.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;

import app.ui.listeners.BaseActivity;

import elsaren.global.screen.OptimizeActivity;

public final class NoResponseClickListener implements View.OnClickListener
{
	public final int action;
	public final NoResponseDialog dialog;
	public final BaseActivity activity;

	public NoResponseClickListener(
			final NoResponseDialog noResponseDialog,
			final BaseActivity baseActivity,
			final int i)
	{
		action  = i;
		dialog   = noResponseDialog;
		activity = baseActivity;
	}

	@Override
	public final void onClick(
			final View v)
	{
		switch(action)
		{
			case 0 ->
			{
				final int option = dialog.option;
				// An option of 0 is passed on as null and any other value is passed as it is, e.g.
				// 3 opens settings with 3.
				if(option==0)
				{
					activity.openAccessibilitySettings(null);
				}
				else
				{
					activity.openAccessibilitySettings(option);
				}
				dialog.dismiss();
			}
			default ->
			{
				activity.startActivity(new Intent(activity, OptimizeActivity.class));
				dialog.dismiss();
			}
		}
	}
}
