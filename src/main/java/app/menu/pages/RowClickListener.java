/*
 * Click handler for one row of the button list. Both kinds read the holder's current adapter
 * position at click time, store it as selectedIndex and fetch the model with getOrNull. When that
 * yields null, nothing further happens, though selectedIndex has already been updated. Kind 0
 * (checkbox) saves the new use flag and rebinds the row; any other kind opens the "lv2" dialog for
 * the row.
 */
package app.menu.pages;

import android.view.View;
import android.widget.CheckBox;

import app.menu.AppUtils;

import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.keep.ButtonModel;

public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final ButtonListAdapter adapter;
    public final ButtonViewHolder holder;

    public RowClickListener(ButtonListAdapter adapter, ButtonViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) { switch(kind) {
        case 0: {
        MainChildActivity activity = this.adapter.activity;
        // The position is read now rather than captured at bind time, so rows that were dragged to
        // a new place still resolve to the right model.
        activity.selectedIndex = holder.getAbsoluteAdapterPosition();
        ButtonModel button = (ButtonModel) AppUtils.getOrNull(activity.buttonList, activity.selectedIndex);
        if (button != null) {
            activity.selectedModel = button;
            // v is the row's checkbox, since this kind is attached only to chkBox, and by the time
            // onClick runs it already shows the new checked state.
            button.use = ((CheckBox) v).isChecked();
            activity.saveButtons();
            // Only the changed row is rebound, not the whole list.
            activity.listAdapter.notifyItemChanged(activity.selectedIndex);
        }
        } break;
        default: {
        MainChildActivity activity = this.adapter.activity;
        activity.selectedIndex = holder.getAbsoluteAdapterPosition();
        ButtonModel button = (ButtonModel) AppUtils.getOrNull(activity.buttonList, activity.selectedIndex);
        if (button != null) {
            activity.selectedModel = button;
            // selectedModel is set before the dialog is shown.
            activity.dialog.showSafely(activity, "lv2");
        }
        } break;
    } }
}
