/*
 * Starts a drag of this row through the activity's ItemTouchHelper as soon as a finger goes down
 * on the move handle.
 */
package app.menu.pages;

import android.view.MotionEvent;
import android.view.View;

public final class DragStartTouchListener implements View.OnTouchListener {
    public final ButtonListAdapter adapter;
    public final ButtonViewHolder holder;

    public DragStartTouchListener(ButtonListAdapter adapter, ButtonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Action 0 is MotionEvent.ACTION_DOWN, so the drag begins on first contact rather than
        // after a long press.
        if (e.getActionMasked() == 0) {
            this.adapter.activity.touchHelper.startDrag(this.holder);
        }
        // Returns false so the touch is not consumed and the handle's other handling still runs.
        return false;
    }
}
