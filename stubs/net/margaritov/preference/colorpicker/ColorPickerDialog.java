// Stand-in for net.margaritov.preference.colorpicker (not served by any registry): a dialog with a
// colour field and hue bar, the colour it started from and the colour picked. Written from the
// app's callers (ColorPickerExtDialog, ColorClickListener).
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import elsaren.menubutton.R;

public class ColorPickerDialog extends Dialog
		implements ColorPickerView.OnColorChangedListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	public interface OnColorChangedListener
	{
		void onColorChanged(int color);
	}

	private final ColorPickerView picker;
	private final ColorPickerPanelView oldColor, newColor;
	private OnColorChangedListener listener;

	public ColorPickerDialog(final Context context, final int initialColor)
	{
		super(context);
		setContentView(R.layout.dialog_color_picker);
		picker = findViewById(R.id.color_picker_view);
		oldColor = findViewById(R.id.old_color_panel);
		newColor = findViewById(R.id.new_color_panel);
		picker.setOnColorChangedListener(this);
		oldColor.setOnClickListener(this);
		newColor.setOnClickListener(this);
		oldColor.setColor(initialColor);
		picker.setColor(initialColor, true);
		picker.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/** The picker moved: the new-colour panel follows it. */
	@Override
	public void onColorChanged(final int color)
	{
		newColor.setColor(color);
	}

	public void setOnColorChangedListener(final OnColorChangedListener l)
	{
		listener = l;
	}

	/** The new-colour panel confirms the colour; either panel closes the dialog. */
	@Override
	public void onClick(final View v)
	{
		if(v == newColor && listener != null) listener.onColorChanged(newColor.getColor());
		dismiss();
	}

	@Override
	public void onGlobalLayout()
	{
	}
}
