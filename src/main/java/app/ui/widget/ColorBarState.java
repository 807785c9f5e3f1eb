/*
 * Holds the four inset sizes, all starting at 0, that ColorBarView paints as bars along its edges.
 */
package app.ui.widget;

public final class ColorBarState
{
	public int bottomInset,topInset,leftInset,rightInset;
	public final ColorBarView bar;

	public ColorBarState(ColorBarView bar)
	{
		this.bar = bar;
		topInset = bottomInset = leftInset = rightInset = 0;
	}
}
