/*
 * Opens the activity's shared color dialog for one swatch, starting from the color stored for that
 * swatch.
 */
package app.menu.pages;

import android.view.View;

import childpage.ChildPageBase;
import app.dialog2.ColorPickerExtDialog;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public final class ColorClickListener implements View.OnClickListener {
	public final ColorPickerPanelView swatch;
	public final SettingsFragment host;

	public ColorClickListener(SettingsFragment host, ColorPickerPanelView swatch) {
		this.host = host;
		this.swatch = swatch;
	}

	@Override
	public void onClick(View view) {
		ChildPageBase page = host;
		MainChildActivity activity = page.activity;
		ColorPickerExtDialog dialog = (ColorPickerExtDialog) activity.colorDialog;
		int currentColor = ((App) page.app).storeNavigator.getIntField(swatch);
		dialog.init(currentColor);
		// Each click sets a new ColorChangedListener, replacing the previous one, so a color
		// picked in the shared dialog goes to the swatch that opened it.
		ColorChangedListener listener = new ColorChangedListener(this);
		dialog.setOnColorChangedListener(listener);
		dialog.show();
	}
}
