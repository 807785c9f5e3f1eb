/*
 * Shows the three floating buttons again after scrolling has gone idle; FabScrollListener posts
 * it. mode picks how owner is cast: 0 treats it as RecyclerFragment, anything else as
 * AppListFragment, so the mode must match the owner's class. In both cases nothing is shown once
 * the activity starts finishing.
 */
package app.menu.pages;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import childpage.ChildPageBase;

public final class ShowFabsTask implements Runnable
{
	public final int mode;
	public final ChildPageBase owner;
	public final FloatingActionButton addFab;
	public final FloatingActionButton subFab;
	public final FloatingActionButton themeFab;

	public ShowFabsTask(ChildPageBase owner, FloatingActionButton addFab, FloatingActionButton subFab, FloatingActionButton themeFab, int mode)
	{
		this.mode = mode;

		this.owner = owner;
		this.addFab = addFab;
		this.subFab = subFab;
		this.themeFab = themeFab;
	}

	@Override
	public final void run()
	{
		switch (mode)
		{
		case 0:
			if (!((RecyclerFragment)owner).activity.isFinishingOrDestroyed())
			{
				addFab.show();
				subFab.show();
				themeFab.show();
			}
			break;
		default:
			if (!((AppListFragment)owner).activity.isFinishingOrDestroyed())
			{
				addFab.show();
				subFab.show();
				themeFab.show();
			}
			break;
		}
	}
}
