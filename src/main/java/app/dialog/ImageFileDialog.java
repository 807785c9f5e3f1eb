/*
 * Builds a dialog around a grid of images, with ImageAdapter filling the grid and
 * ItemClickListener kind 0 handling taps. The positive button goes to DialogClickListener kind 0.
 * Both listeners receive this fragment, so they can reach its activity and app.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import app.dialog2.BaseDialogFragment;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public class ImageFileDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public App app;
	public MainChildActivity activity;

	public ImageFileDialog()
	{
	}

	public ImageFileDialog(int unused)
	{
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built once per activity. Later calls for it return the same instance, so
		// the activity, app and grid set up here stay from that build.
		if( dialog == null || dialog.getOwnerActivity() != getActivity() ){
			activity = (MainChildActivity) getActivity();
			app = (App) activity.getApplication();

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(R.string.select_other_image_file, new DialogClickListener(this, 0));

			final GridView gridView = new GridView(activity);
			gridView.setNumColumns(GridView.AUTO_FIT );
			// Column width comes from app.savedFlags, and AUTO_FIT fits as many columns as that
			// width allows.
			gridView.setColumnWidth(app.savedFlags);
			final ImageAdapter adapter = new ImageAdapter(this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new ItemClickListener(this, adapter, 0));

			dialog = builder.create();
			// Touches outside the dialog are ignored, but the back key still cancels it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setView(gridView);
		}

		return dialog;
	}
}
