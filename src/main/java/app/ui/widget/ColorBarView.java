/*
 * Paints the top inset band in the theme's colorPrimaryDark and the bottom, left and right inset
 * bands in opaque black, using the sizes stored in its ColorBarState.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**  ステータスバー背景 */
public final class ColorBarView extends View
{
	public final Paint paint = new Paint();
	public final ColorBarState state;
	public int color = 0xff000000;

	public ColorBarView(BaseActivity act)
	{
		super(act);

		final TypedValue typedValue = new TypedValue();

		state = new ColorBarState(this);

		this.paint.setStyle(Paint.Style.FILL);
		this.getContext().getTheme().resolveAttribute(R.attr.colorPrimaryDark,typedValue,true);
		// For a color attribute, TypedValue.data holds the resolved ARGB value.
		this.color = typedValue.data;
	}

	@Override
	public void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		final ColorBarState state = this.state;
		final ColorBarView v = state.bar;
		final int width = v.getWidth();
		final int height = v.getHeight();
		final Paint p = v.paint;
		p.setColor(v.color);
		// With every inset at 0, each rectangle is empty and nothing visible is drawn.
		canvas.drawRect(0,0,width,state.topInset,p);
		// 0xff<<24 is opaque black.
		p.setColor(0xff<<24);
		canvas.drawRect(0,height- state.bottomInset,width,height,p);
		canvas.drawRect(0,0, state.leftInset,height,p);
		canvas.drawRect(width- state.rightInset,0,width,height,p);
	}
}
