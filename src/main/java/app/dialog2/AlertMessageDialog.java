/*
 * Builds a fresh, cancelable alert on every call from public fields set beforehand: icon, title or
 * title resource, message and an optional positive listener. With no listener it offers only a
 * Close button. With one it offers OK, which runs that listener, and Cancel, handled by
 * CancelClickListener 2.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.CancelClickListener;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class AlertMessageDialog extends BaseDialogFragment
{
	public int icon;
	public int titleRes;
	public CharSequence message;
	public CharSequence title;
	public DialogInterface.OnClickListener positiveListener;

	public AlertMessageDialog()
	{
	}

	/**
	 * The argument is ignored; the fragment is the same as one from the no-argument constructor.
	 */
	public AlertMessageDialog(final int i)
	{
	}

	@Override  //DialogFragment
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final BaseActivity baseActivity = (BaseActivity)getActivity();
		final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		if(positiveListener==null)
		{
			builder.setNegativeButton(R.string.close, null);
		}
		else
		{
			builder.setPositiveButton(android.R.string.ok, positiveListener);
			builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(2));
		}
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// An explicit title wins; titleRes is used only when title is null and titleRes is
		// non-zero, otherwise title is set as it is, even when null.
		if(title==null && titleRes!=0)
		{
			dialog.setTitle(titleRes);
		}
		else
		{
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setIcon(icon);
		return dialog;
	}
}
