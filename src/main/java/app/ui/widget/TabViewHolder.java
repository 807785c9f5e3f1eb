/*
 * Caches a tab view's title TextView, which TabPagerAdapter stores as the view's tag.
 */
package app.ui.widget;

import android.widget.TextView;

public final class TabViewHolder
{
	public TextView label;
}
