/*
 * Lets the user reorder button rows by dragging. Movement flags 3 (UP | DOWN) allow vertical
 * drags, and 0 disables swiping. Each move updates buttonList, points the config at that list,
 * saves it and then notifies the adapter, in that order.
 */
package app.menu.pages;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;

public final class ItemMoveCallback extends ItemTouchHelper.SimpleCallback {
    public final MainChildActivity activity;
    public ItemMoveCallback(MainChildActivity activity) {
        super(3, 0);
        this.activity = activity;
    }
    @Override
    public final boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder vt) {
        int from = vh.getAbsoluteAdapterPosition();
        int to = vt.getAbsoluteAdapterPosition();
        MainChildActivity activity = this.activity;
        // Removing and re-inserting moves one item: in [A, B, C], moving from 0 to 2 removes A to
        // give [B, C], then adds it at 2 to give [B, C, A].
        activity.buttonList.add(to, activity.buttonList.remove(from));
        ((App) activity.app).config.bsn = activity.buttonList;
        activity.saveButtons();
        // The adapter is notified after the data change, so rebinding reads the reordered list.
        activity.listAdapter.notifyItemMoved(from, to);
        return true;
    }
    @Override
    public final void onSwiped(RecyclerView.ViewHolder vh, int direction) {
    }
}
