/*
 * Cancels the dialog when its button is clicked; kind 0, kind 1 and any other kind all call
 * cancel.
 */
package app.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
	public final int kind;
	public CancelClickListener(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (kind){
			case 0: dialog.cancel(); break;
			case 1: dialog.cancel(); break;

			default: dialog.cancel(); break;
		}
	}
}
