/*
 * Shows a single-choice list of action options in a dialog and passes a tap back to the button
 * settings. Before showing it, callers fill title, items and selection. Each onCreateDialog copies
 * items into the adapter and scrolls to selection, while the views are built only once per
 * activity. A tap goes to ItemClickHandler kind 2, which reads its state through owner, and
 * cancelling resets the radio group from owner.store.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.dialog2.BaseDialogFragment;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.constant.ButtonAction;

public class ButtonActionDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	public final ArrayList<String> items = new ArrayList<>();
	public ArrayAdapter<String> adapter;
	public AppHelper owner;
	public int selection;
	public ListView listView;
	public CharSequence title;

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Cancelling means no option was chosen, so the radio group is checked again for the
		// action that the settings dialog currently holds for tap or long tap.
		RadioClickListener listen = (RadioClickListener) owner.store;
		final ButtonAction ba = ButtonAction.parse(listen.dialog.clickAction(listen.longTap));
		listen.group.check(ButtonAction.getIdByAction(ba));
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

			if (this.dialog == null || this.dialog.getOwnerActivity() != getActivity()) {
				final MainChildActivity atv = (MainChildActivity) getActivity();

				listView = new ListView(atv);
				listView.setOnItemClickListener(new ItemClickHandler(this, 2));
				ArrayList<String> items = new ArrayList<>();
				adapter = new ArrayAdapter<>(atv, android.R.layout.simple_list_item_1, items);

				AlertDialog.Builder builder = new AlertDialog.Builder(atv);
				builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(0));
				this.dialog = builder.create();
				this.dialog.setCanceledOnTouchOutside(true);
				this.dialog.setCancelable(true);
				this.dialog.setView(listView);
			}
			this.dialog.setTitle(title);
			adapter.clear();
			adapter.addAll(items);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listView.setSelection(selection);
			return this.dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// fails fast when no owner was set
		owner.getClass();
	}
}
