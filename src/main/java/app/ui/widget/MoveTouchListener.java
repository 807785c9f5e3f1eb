/*
 * Returns true only for ACTION_MOVE, which consumes drag moves while down, up and other actions
 * pass through.
 */
package app.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/** 移動中のタッチイベントを消費するリスナ */
public final class MoveTouchListener implements View.OnTouchListener
{
	@Override
	public boolean onTouch(View v,MotionEvent ev)
	{
		return(MotionEvent.ACTION_MOVE==ev.getActionMasked());
	}
}
