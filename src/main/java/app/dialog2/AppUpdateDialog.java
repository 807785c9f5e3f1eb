/*
 * Shows an update notice that cannot be cancelled. Its title comes from a resource and its message
 * from the app's locale text lookup. OK is given a null listener here. Once the dialog is shown,
 * DialogShowListener replaces the button's click handler, so OK runs ActionClickListener action 5
 * instead of the default dismiss.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class AppUpdateDialog extends BaseDialogFragment
{
	public static final int DEFAULT_VALUE = 0;

	public AppUpdateDialog()
	{
	}

	public AppUpdateDialog(final int i)
	{
	}

	@Override  //DialogFragment
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final BaseActivity baseActivity = (BaseActivity)getActivity();
		final BaseApp app = (BaseApp)baseActivity.getApplication();
		final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setPositiveButton(android.R.string.ok, null);
		final AlertDialog alertDialog = builder.create();
		if(alertDialog!=null)
		{
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
		}
		setCancelable(false);
		alertDialog.setTitle(R.string.gl_app_update);
		alertDialog.setMessage(app.getLocaleText(R.string.gl_app_update_m));
		alertDialog.setOnShowListener(new DialogShowListener(alertDialog, app));
		return alertDialog;
	}
}
