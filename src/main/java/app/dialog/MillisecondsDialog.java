/*
 * Lets the user set an integer setting with a seek bar and with minus and plus buttons, saving
 * through the settings screen. Callers set max, progress and config before showing the dialog.
 * Each onCreateDialog applies max and progress to the seek bar, even when it reuses the dialog
 * already built. StepClickListener and SeekBarListener move the bar, call updateLabels and then
 * call saveProgress, which writes the value and saves state.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;
import app.menu.pages.CheckableBinding;
import app.menu.pages.SettingsFragment;
import elsaren.menubutton.App;
import elsaren.menubutton.R;

public class MillisecondsDialog extends BaseDialogFragment
{
	public static final int ZERO;
	public AlertDialog dialog;
	public SeekBar seekBar;
	public TextView progressLabel, progressValue;
	public CheckableBinding config;
	public int progress, max;

	static {
		ZERO = 0;
	}

	public MillisecondsDialog()
	{
	}

	public MillisecondsDialog(int unused)
	{
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( dialog == null || dialog.getOwnerActivity() != getActivity() ) {
			Activity activity = getActivity();
			App app = (App) activity.getApplication();
			final View main = LayoutInflater.from(activity).inflate(R.layout.dlg_input_milliseconds, null);

			progressLabel = (TextView) main.findViewById(R.id.tv);
			seekBar = (SeekBar) main.findViewById(R.id.sb);
			main.findViewById(R.id.minus).setOnClickListener(new StepClickListener(this, 0));
			main.findViewById(R.id.plus).setOnClickListener(new StepClickListener(this, 1));
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(R.string.close, null);
			dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(main);
		}
		// setMax comes before setProgress so that a progress above the old max isn't clamped to
		// it.
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		updateLabels();

		return dialog;
	}

	public final void updateLabels()
	{
		// Without a config there is no label text, so the labels are left as they are.
		if( this.config == null ) return;
		final String query = this.config.label(seekBar.getProgress());
		progressLabel.setText(query);
		this.progressValue.setText(query);
	}

	public static void saveProgress(MillisecondsDialog dialog)
	{
		CheckableBinding bindable = dialog.config;
		if( bindable == null ) return;
		final int prog = dialog.seekBar.getProgress();
		// The value is written into the field for bindable.view through the app's storeNavigator,
		// and then the host activity persists it.
		SettingsFragment host = (SettingsFragment) bindable.host;
		((App)host.app).storeNavigator.setIntField(bindable.view, prog);
		host.activity.saveState();
	}

}
