// Stand-in for net.margaritov.preference.colorpicker (not served by any registry): a touch colour
// field (saturation across, brightness down) beside a hue bar. The colour's alpha is kept, but a
// fully transparent one (no colour set) becomes opaque once the user picks.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View
{
	public interface OnColorChangedListener
	{
		void onColorChanged(int color);
	}

	private final Paint paint = new Paint();
	private final float[] hsv = {0f, 0f, 0f};
	private int alpha = 0xff;
	private OnColorChangedListener listener;

	public ColorPickerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnColorChangedListener(final OnColorChangedListener l)
	{
		listener = l;
	}

	public int getColor()
	{
		return Color.HSVToColor(alpha, hsv);
	}

	public void setColor(final int color, final boolean callback)
	{
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);
		invalidate();
		if(callback && listener != null) listener.onColorChanged(getColor());
	}

	/** The hue bar takes the right sixth of the view. */
	private float barLeft()
	{
		return getWidth() * 5f / 6f;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		final float w = barLeft() - 8, h = getHeight();
		final int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
		paint.setShader(new ComposeShader(
				new LinearGradient(0, 0, w, 0, Color.WHITE, hue, Shader.TileMode.CLAMP),
				new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
				PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, w, h, paint);
		final int[] hues = new int[7];
		for(int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
		paint.setShader(new LinearGradient(0, 0, 0, h, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(barLeft(), 0, getWidth(), h, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, 10, paint);
		canvas.drawLine(barLeft(), hsv[0] / 360f * h, getWidth(), hsv[0] / 360f * h, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e)
	{
		final float h = Math.max(1, getHeight());
		final float y = Math.max(0f, Math.min(1f, e.getY() / h));
		if(e.getX() >= barLeft()) hsv[0] = Math.min(359.9f, y * 360f);
		else
		{
			hsv[1] = Math.max(0f, Math.min(1f, e.getX() / Math.max(1, barLeft() - 8)));
			hsv[2] = 1f - y;
		}
		if(alpha == 0) alpha = 0xff;
		invalidate();
		if(listener != null) listener.onColorChanged(getColor());
		return true;
	}
}
