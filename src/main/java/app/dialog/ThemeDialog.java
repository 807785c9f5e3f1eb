/*
 * Lists three icon themes, each row showing a name and four icons through DialogListAdapter kind
 * 1. When the dialog is built, every icon id is turned into its resource entry name. That grid of
 * names goes to ItemClickListener kind 1, which handles the tap.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import app.dialog2.BaseDialogFragment;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public class ThemeDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public MainChildActivity activity;
	/**
	 * One row per theme with four drawable ids each. The adapter shows ids 0 to 3, and the name
	 * loop reads as many ids as row 0 has.
	 */
	public final int[][] themeIcons = {
			new int[]{
					R.drawable.ic_sysbar_back_23,
					R.drawable.ic_sysbar_home_23,
					R.drawable.ic_sysbar_recent_23,
					R.drawable.ic_sysbar_menu_23
			},
			new int[]{
					R.drawable.ic_sysbar_back_21,
					R.drawable.ic_sysbar_home_21,
					R.drawable.ic_sysbar_recent_21,
					R.drawable.ic_sysbar_menu_21
			},
			new int[]{
					R.drawable.ic_sysbar_back_19,
					R.drawable.ic_sysbar_home_19,
					R.drawable.ic_sysbar_recent_19,
					R.drawable.ic_sysbar_menu_19
			}
	};

	public final int[] themeNames ={
			R.string.theme_a,
			R.string.theme_b,
			R.string.theme_c
	};

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( dialog == null || dialog.getOwnerActivity() != getActivity() ) {
			activity = (MainChildActivity) getActivity();
			final ListView listView = new ListView(activity);
			final DialogListAdapter adapter = new DialogListAdapter(this, 1);
			listView.setAdapter(adapter);
			// The grid size comes from the row count and the length of row 0, so every row needs
			// at least that many ids.
			String[][] resources = new String[this.themeIcons.length][this.themeIcons[0].length];

			for (int i = 0; i < resources.length; i++) {
				for (int j = 0; j < resources[0].length; j++) {
					resources[i][j] = this.getResources().getResourceEntryName(this.themeIcons[i][j]);
				}
			}
			listView.setOnItemClickListener(new ItemClickListener(this, resources, 1));

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(android.R.string.cancel, null);
			dialog = builder.create();
			dialog.setTitle(R.string.change_theme);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(listView);
		}

		return dialog;
	}
}
