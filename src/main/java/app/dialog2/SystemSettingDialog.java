/*
 * Shows a fixed explanatory text with Cancel and a system setting button. That button is handled
 * by app.dialog.DialogClickListener action 3, a different class from the one in this package.
 * Neither back nor an outside touch closes it.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.DialogClickListener;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class SystemSettingDialog extends BaseDialogFragment
{
	public AlertDialog dialog;

	public SystemSettingDialog()
	{
	}

	public SystemSettingDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity baseActivity = (BaseActivity)getActivity();
			final View inflate = baseActivity.inflateView(R.layout.gl_dlg_opt_tv);
			((TextView)inflate.findViewById(R.id.tv)).setText(R.string.gl_opt2_fix_m);
			final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(R.string.gl_sys_setting, new DialogClickListener(this, 3));
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			setCancelable(false);
			dialog.setView(inflate);
		}
		return dialog;
	}
}
