/*
 * Immutable pair of a GLInfoActivity and an integer index, both fixed at construction.
 */
package app.ui.listeners;

import elsaren.global.screen.GLInfoActivity;

public final class ActivityPosition {
	public final GLInfoActivity activity;
	public final int index;

	public ActivityPosition(GLInfoActivity activity, final int index) {
		this.activity = activity;
		this.index = index;
	}
}
