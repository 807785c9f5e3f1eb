/*
 * Builds a state-list background that uses activeFill when pressed or focused and normalFill in
 * every other state.
 */
package app.ui.widget;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class ButtonBackgroundDrawable extends StateListDrawable
{
	public ButtonBackgroundDrawable(boolean darkBack)
	{
		this.normalFill = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,null);
		// When darkBack is false, the same drawable serves both states, so pressed and normal look
		// identical.
		this.activeFill = darkBack ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,null) : this.normalFill;
		this.addState(new int[]{android.R.attr.state_pressed},this.activeFill);
		this.addState(new int[]{android.R.attr.state_focused},this.activeFill);
		// The wildcard is added last because a state list uses the first matching entry; placed
		// earlier, it would hide the pressed and focused entries.
		this.addState(StateSet.WILD_CARD,this.normalFill);
	}

	public ButtonBackgroundDrawable(GradientDrawable gd1,GradientDrawable gd2)
	{
		this.normalFill = gd1;
		this.activeFill = gd2;
		this.addState(new int[]{android.R.attr.state_pressed},this.activeFill);
		this.addState(new int[]{android.R.attr.state_focused},this.activeFill);
		this.addState(StateSet.WILD_CARD,this.normalFill);
	}

	public final GradientDrawable normalFill;
	public final GradientDrawable activeFill;
	public int[] pressedStates,focusedStates;
}
