/*
 * Once the alert is shown, swaps the click handler of its positive button (id -1) for
 * ActionClickListener action 5, which gets this listener and through it the dialog and app.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.dialog.ActionClickListener;
import app.menu.BaseApp;

public final class DialogShowListener implements DialogInterface.OnShowListener
{
	public final AlertDialog dialog;
	public final BaseApp app;

	public DialogShowListener(final AlertDialog alertDialog, final BaseApp baseApp)
	{
		dialog = alertDialog;
		app = baseApp;
	}

	@Override
	public final void onShow(final DialogInterface dialogInterface)
	{
		dialog.getButton(-1).setOnClickListener(new ActionClickListener(this, 5));
	}
}
