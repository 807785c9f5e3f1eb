/*
 * Steps the MillisecondsDialog seek bar down for kind 0 or up for any other kind, then refreshes
 * the labels and saves. SeekBar clamps the value to its range, so a click at either end saves the
 * unchanged value.
 */
package app.dialog;

import android.view.View;

public final class StepClickListener implements View.OnClickListener
{
	public final int kind;
	public final MillisecondsDialog owner;
	public StepClickListener(MillisecondsDialog owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		switch(kind) {
			case 0: {
				owner.seekBar.setProgress(owner.seekBar.getProgress() - 1);
				owner.updateLabels();
				MillisecondsDialog.saveProgress(owner);
				break;
			}
			default: {
				owner.seekBar.setProgress(owner.seekBar.getProgress() + 1);
				owner.updateLabels();
				MillisecondsDialog.saveProgress(owner);
			}
		}
	}
}
