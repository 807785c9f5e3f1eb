/*
 * Hides the add, remove and theme buttons while the list is dragged or settling, and brings them
 * back once scrolling stops. They are not shown directly: on idle, the owner's fabRunnable is
 * posted on the page view after 10 ms, and any pending post is removed as soon as scrolling
 * resumes, so a stop shorter than that never shows them.
 */
package app.menu.pages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabScrollListener extends RecyclerView.OnScrollListener
{
	public final RecyclerFragment owner;
	public final View view;
	public final FloatingActionButton addFab;
	public final FloatingActionButton subFab;
	public final FloatingActionButton themeFab;

	public FabScrollListener(RecyclerFragment owner, View view, FloatingActionButton addFab, FloatingActionButton subFab, FloatingActionButton themeFab)
	{
		this.owner = owner;
		this.view = view;
		this.addFab = addFab;
		this.subFab = subFab;
		this.themeFab = themeFab;
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		final View v = view;
		switch (newState)
		{
		case RecyclerView.SCROLL_STATE_IDLE:
			v.postDelayed(owner.fabRunnable, 10);
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
		case RecyclerView.SCROLL_STATE_SETTLING:
			v.removeCallbacks(owner.fabRunnable);
			addFab.hide();
			subFab.hide();
			themeFab.hide();
			break;
		}
	}
}
