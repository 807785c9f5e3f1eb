/*
 * Shows a titled list of the supported NofAction commands; tapping one stores its id and closes
 * the dialog. The list, its DialogListAdapter of kind 0 and the ItemClickHandler of kind 1 all
 * read commands, activity and app from this fragment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.dialog2.BaseDialogFragment;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.NofAction;

public class NofAdDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public App app;
	public final ArrayList<NofAction> commands = new ArrayList<>();
	public MainActivity activity;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( dialog == null || dialog.getOwnerActivity() != getActivity() ) {
			activity = (MainActivity) getActivity();
			app = (App) activity.getApplication();
			// Filled only when the dialog is built, because later calls reuse it.
			NofAction.getAllSupport(commands);

			final View view = activity.inflateView(R.layout.dlg_nof_ad_custom);
			ListView listView = (ListView) view.findViewById(R.id.lv);
			// Kind 0 makes the adapter read its rows from commands, and kind 1 makes the handler
			// save the chosen id and dismiss the dialog.
			DialogListAdapter adapter = new DialogListAdapter(this, 0);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickHandler(this, 1));

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(R.string.close, null);
			dialog = builder.create();
			dialog.setTitle(R.string.ben_custom_ad_button);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(view);
		}

		return dialog;
	}

}
