// Stand-in for net.margaritov.preference.colorpicker (not served by any registry): a framed
// swatch that shows one colour.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View
{
	private final Paint paint = new Paint();
	private int color = Color.BLACK;

	public ColorPickerPanelView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
	}

	public void setColor(final int color)
	{
		this.color = color;
		invalidate();
	}

	public int getColor()
	{
		return color;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(color);
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}
