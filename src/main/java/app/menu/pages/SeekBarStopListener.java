/*
 * Stores a settings SeekBar's value only when the user lets go, keyed by that SeekBar through
 * storeNavigator, and then saves the activity state; changes during the drag are ignored.
 */
package app.menu.pages;

import android.widget.SeekBar;

import childpage.ChildPageBase;
import elsaren.menubutton.App;

public final class SeekBarStopListener implements SeekBar.OnSeekBarChangeListener {
	public final SettingsFragment host;
	public final SeekBar seekBar;

	public SeekBarStopListener(SettingsFragment host, SeekBar seekBar) {
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		ChildPageBase page = host;
		SeekBar seekBarLocal = seekBar;
		((App) page.app).storeNavigator.setIntField(seekBarLocal, seekBarLocal.getProgress());
		page.activity.saveState();
	}
}
