/*
 * Shows an OK/Cancel dialog built from an inflated layout with a message text and a clickable
 * option view. OK hands this fragment to DialogClickListener action 0, which reads titleValue to
 * open accessibility settings. The option view is routed to ClickAction action 2. Only the buttons
 * can close it, since cancel and outside touches are turned off on both the dialog and the
 * fragment.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.CancelClickListener;
import app.menu.AppUtils;
import app.menu.ClickAction;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class AcsInfoDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public TextView messageView;
	public StringBuffer message;
	public View optionView;
	/**
	 * Passed by the OK button to openAccessibilitySettings; may stay null.
	 */
	public Integer titleValue = null;
	/**
	 * Applied only when the dialog is built for a new activity, so a change shows only after the
	 * next rebuild.
	 */
	public Integer titleRes = null;
	public boolean optionVisible = true;

	public AcsInfoDialog()
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// Built once per owning activity. The message and option visibility are reapplied from
		// the fields on every call, so set them before showing.
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity activity = (BaseActivity)getActivity();
			final View inflate = activity.inflateView(R.layout.gl_dlg_acs);
			messageView = inflate.findViewById(R.id.msg);
			optionView = inflate.findViewById(R.id.tv_opt);
			optionView.setOnClickListener(new ClickAction(this, activity, 2));
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, activity, 0));
			builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(1));
			dialog = builder.create();
			if(titleRes!=null) dialog.setTitle(titleRes);
			if(dialog!=null)
			{
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			setCancelable(false);
			dialog.setView(inflate);
		}

		// findViewById returns null if the layout lacks either id, and then the message and option
		// visibility are not applied.
		if(messageView!=null && optionView!=null)
		{
			messageView.setText(message);
			AppUtils.setVisible(optionView, optionVisible);
		}

		return dialog;
	}
}
