/*
 * Consumes long clicks on tab strip children by returning true, so the long press counts as
 * handled.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewGroup;

public final class ChildLongClickListener implements View.OnLongClickListener
{
	public final ViewGroup tabViewGroup;
	public final TabPagerAdapter owner;

	public ChildLongClickListener(TabPagerAdapter owner,ViewGroup vg)
	{
		this.owner = owner;
		tabViewGroup = vg;
	}

	@Override
	public boolean onLongClick(View strip)
	{
		tabViewGroup.indexOfChild(strip);
		return true;
	}
}
