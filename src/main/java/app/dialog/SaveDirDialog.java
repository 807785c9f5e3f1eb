/*
 * Offers four public storage folders as save targets, plus buttons to browse for another folder or
 * to request SD card permission. A tap on a folder goes to ItemClickHandler kind 0, which passes
 * it to fileCallback and dismisses the dialog. The other-folder button goes through
 * SaveDirClickListener to the single picker kept in this fragment. fileCallback has to be set
 * before a folder is chosen.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.dialog2.BaseDialogFragment;
import app.menu.pages.SaveDirCallback;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public class SaveDirDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public final FolderSelectDialog picker = new FolderSelectDialog();
	public SaveDirCallback fileCallback;
	public App app;
	public MainChildActivity activity;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( dialog == null || dialog.getOwnerActivity() != getActivity() ) {
			activity = (MainChildActivity) getActivity();
			app = (App) activity.getApplication();

			ListView listView = new ListView(activity);
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The positive slot carries the cancel label and only closes the dialog.
			builder.setPositiveButton(android.R.string.cancel, null);
			builder.setNegativeButton(R.string.other_folder, new SaveDirClickListener(this, 0));
			builder.setNeutralButton(R.string.sd_card, new SaveDirClickListener(this, 1));
			dialog = builder.create();
			dialog.setTitle(R.string.save_dir);
			// Touches outside don't close the dialog, but the back key does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setView(listView);

			// Paths are absolute because the click handler builds a File straight from the tapped
			// string.
			final ArrayList<String> items = new ArrayList<>();
			items.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
			items.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
			items.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
			items.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
			listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
			listView.setOnItemClickListener(new ItemClickHandler(this, 0));
		}

		return dialog;
	}

}
