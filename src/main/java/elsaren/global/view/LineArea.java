/*
 * A layout that remembers when a touch is released inside its bounds. After such a touch, the
 * focus and visibility callbacks each run the shared check. The first time the window has both
 * lost focus and stopped being visible, the check clears the flag and calls pauseAll on the
 * attached ad manager. Later focus or visibility changes do nothing until another inside release.
 */
package elsaren.global.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import elsaren.global.ads.AdManagerBase;

public class LineArea extends LinearLayout {
	public LineArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AdManagerBase adManager;
	private boolean touchedInside;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			{
				int x = (int)ev.getX();
				int y = (int)ev.getY();
				// Edges count as inside, so a release at x equal to getWidth() sets the flag. A
				// drag that ends at x = -1 does not.
				if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight())
					touchedInside = true;
			} break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	// acts once after a touch inside, when the window has lost focus and is no longer visible
	private void pauseAdsIfHidden() {
		if (!touchedInside)
			return;
		if ((!hasWindowFocus()) && (getWindowVisibility() != View.VISIBLE)) {
			touchedInside = false;
			if (adManager != null && adManager.isAttached())
				adManager.pauseAll();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		pauseAdsIfHidden();
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		pauseAdsIfHidden();
	}
	private Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity)context;
			context = ((ContextWrapper)context).getBaseContext();
		}
		return null;
	}
}
