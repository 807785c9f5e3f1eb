/*
 * Applies a color picked in the dialog that ColorClickListener opened: the swatch shows it, the
 * value is stored under the swatch view through storeNavigator, and then the activity state is
 * saved.
 */
package app.menu.pages;

import app.menu.BaseApp;
import childpage.ChildPageBase;
import elsaren.menubutton.App;
import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

public final class ColorChangedListener implements ColorPickerDialog.OnColorChangedListener {
	public final ColorClickListener colorClickListener;

	public ColorChangedListener(ColorClickListener listener) {
		colorClickListener = listener;
	}

	public void onColorChanged(int i) {
		ColorClickListener listener = colorClickListener;
		ColorPickerPanelView panelView = listener.swatch;
		panelView.setColor(i);

		ChildPageBase page = listener.host;
		BaseApp app = page.app;
		((App) app).storeNavigator.setIntField(panelView, i);

		page.activity.saveState();
	}
}
