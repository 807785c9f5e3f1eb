/*
 * Shows an update check in progress, with a progress bar and an update button routed to
 * ActionClickListener action 8 with this fragment. It is built once per activity. progressBar,
 * updateButton and app are kept in public fields for other code to use.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.ActionClickListener;
import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class UpdateCheckDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public BaseApp app;
	public ProgressBar progressBar;
	public View updateButton;

	public UpdateCheckDialog()
	{
	}

	public UpdateCheckDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// Built once per activity and kept in a field. The fragment is retained, so later calls
		// reuse these views instead of inflating again.
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity baseActivity = (BaseActivity)getActivity();
			app = (BaseApp)baseActivity.getApplication();
			final View inflate = baseActivity.inflateView(R.layout.gl_dlg_update_check);
			progressBar = inflate.findViewById(R.id.pb);
			final TextView tv = inflate.findViewById(R.id.tv);
			updateButton = inflate.findViewById(R.id.go_update);
			updateButton.setOnClickListener(new ActionClickListener(this, 8));

			final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
			builder.setPositiveButton(R.string.close, null);
			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(inflate);
		}
		// Each call resets to the waiting state: progress visible and the button hidden but still
		// taking up space, whatever an earlier check left.
		if(dialog!=null)
		{
			progressBar.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
		}
		return dialog;
	}
}
