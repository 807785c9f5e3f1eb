/*
 * Extends the library color picker dialog so the caller hears about every color change, a cancel
 * and a panel click through the stored listener, which is cast to ColorChangedListener. init must
 * run after the dialog's views exist. It records the starting color, clears the listener, sets
 * both the old-color panel and the picker, and trims the layout. adjustViews then runs again on
 * each global layout pass.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.pages.ColorChangedListener;

import elsaren.menubutton.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;
import net.margaritov.preference.colorpicker.ColorPickerView;

public final class ColorPickerExtDialog extends ColorPickerDialog
{
	/**
	 * Color given to init; cancel reports it back.
	 */
	public int originalColor;
	/**
	 * Last color reported, so onColorChanged skips repeats of the same value.
	 */
	public int lastColor;
	/**
	 * Must be a ColorChangedListener when set, since every use casts it.
	 */
	public OnColorChangedListener colorListener;

	public ColorPickerExtDialog(final Context context, final int n)
	{
		super(context, n);
	}

	/**
	 * Recursive walk over the view tree. It hides every TextView except the arrow labels.
	 */
	public final void adjustViews(final View view)
	{
		if(view==null) return;
		// Only when the old panel sits in a vertical layout does it get a 20dp top margin, e.g. 40
		// px at density 2.0; setLayoutParams runs only when the margin differs, so repeated passes
		// from onGlobalLayout do not keep requesting layout.
		if(view.getId()==R.id.old_color_panel && ((LinearLayout)view.getParent()).getOrientation()==LinearLayout.VERTICAL)
		{
			final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
			final int topMargin = (int)(getContext().getResources().getDisplayMetrics().density*20.0f);
			if(layoutParams.topMargin!=topMargin)
			{
				layoutParams.topMargin = topMargin;
				view.setLayoutParams(layoutParams);
			}
		}
		if(view instanceof TextView)
		{
			final TextView textView = (TextView)view;
			final String charSequence = String.valueOf(textView.getText());
			// Arrow labels stay visible; a TextView is never recursed into, since it is not a
			// ViewGroup.
			if("→".equals(charSequence) || "↓".equals(charSequence)) return;
			textView.setVisibility(View.GONE);
		}
		else if(view instanceof ViewGroup)
		{
			final ViewGroup viewGroup = (ViewGroup)view;
			for(int i = 0; i<viewGroup.getChildCount(); ++i) adjustViews(viewGroup.getChildAt(i));
		}
	}

	@Override
	public void cancel()
	{
		super.cancel();
		// Cancel reports originalColor after the superclass cancel has run.
		if(colorListener!=null) ((ColorChangedListener)colorListener).onColorChanged(originalColor);
	}

	public final void init(final int n)
	{
		originalColor = n;
		lastColor = originalColor;
		// Clears any listener, so setOnColorChangedListener must be called after init or changes
		// go unreported.
		setOnColorChangedListener(null);
		final ColorPickerView pickerView = findViewById(R.id.color_picker_view);
		((ColorPickerPanelView)findViewById(R.id.old_color_panel)).setColor(originalColor);
		pickerView.setColor(originalColor, true);
		final Window window = getWindow();
		if(window!=null) adjustViews(window.getDecorView());
	}

	@Override
	public void onClick(final View view)
	{
		if(view instanceof ColorPickerPanelView)
		{
			final ColorPickerPanelView colorPickerPanelView = (ColorPickerPanelView)view;
			if(colorListener!=null) ((ColorChangedListener)colorListener).onColorChanged(colorPickerPanelView.getColor());
		}
		// Any click dismisses; only a panel click reports its color first.
		dismiss();
	}

	@Override
	public void onColorChanged(final int n)
	{
		super.onColorChanged(n);
		if(lastColor!=n)
		{
			lastColor = n;
			if(colorListener!=null) ((ColorChangedListener)colorListener).onColorChanged(n);
		}
	}

	@Override
	public void onGlobalLayout()
	{
		// Runs on every layout pass, so the label hiding repeats each time.
		super.onGlobalLayout();
		final Window window = getWindow();
		if(window!=null) adjustViews(window.getDecorView());
	}

	@Override
	public void setOnColorChangedListener(final OnColorChangedListener onColorChangedListener)
	{
		// The field mirrors the superclass listener so this class can call it directly.
		super.setOnColorChangedListener(onColorChangedListener);
		colorListener = onColorChangedListener;
	}
}
