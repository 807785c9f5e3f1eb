package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog2.BaseDialogFragment;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * Message dialog of the premium tab's widget row, shown once the widget is owned. Its only button
 * closes it through DialogClickListener kind 1.
 */
public class DismissableDialog extends BaseDialogFragment
{
	public AlertDialog dialog;

	public DismissableDialog()
	{
	}

	public DismissableDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity baseActivity = (BaseActivity)getActivity();
			final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setTitle(R.string.prd_widget);
			builder.setMessage(R.string.prd_widget_d);
			builder.setPositiveButton(R.string.close, new DialogClickListener(this, 1));
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			setCancelable(true);
		}
		return dialog;
	}
}
