/*
 * Hides the three floating buttons as soon as the list is dragged or flung, and posts the owner's
 * fabMenu task to run 500 ms after scrolling stops.
 */
package app.menu.pages;

import android.view.View;
import android.widget.AbsListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ScrollFabHideListener implements AbsListView.OnScrollListener
{
    public final AppListFragment owner;
    public final View dView;
    public final FloatingActionButton fabAdd;
    public final FloatingActionButton fabSub;
    public final FloatingActionButton fabQue;

    public ScrollFabHideListener(AppListFragment owner, View view, FloatingActionButton fabAdd, FloatingActionButton fabSub, FloatingActionButton fabQue)
    {
        this.owner = owner;
        this.dView = view;
        this.fabAdd = fabAdd;
        this.fabSub = fabSub;
        this.fabQue = fabQue;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // Cancels a reshow posted at the previous idle state, so a new scroll within 500 ms
            // keeps the buttons hidden.
            dView.removeCallbacks(owner.fabMenu);
            fabAdd.hide();
            fabSub.hide();
            fabQue.hide();
            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Posts are not deduplicated, so an idle state reported again before the delay ends
            // queues a second run.
            dView.postDelayed(owner.fabMenu, 500);
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
