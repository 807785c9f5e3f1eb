/*
 * Keeps the MillisecondsDialog labels in step with its seek bar. It refreshes them on every change
 * but saves the value only when a drag ends, so one drag writes once.
 */
package app.dialog;

import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	public final MillisecondsDialog owner;
	public SeekBarListener(MillisecondsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		int zero = MillisecondsDialog.ZERO;
		owner.updateLabels();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		int zero = MillisecondsDialog.ZERO;
		owner.updateLabels();
		MillisecondsDialog.saveProgress(owner);
	}
}
