/*
 * Finishes an overlay animation: mode 0 leaves the view fully opaque and posts showTask, while any
 * other mode makes it transparent and gone, detaches the overlay and posts hideTask.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationEndListener extends AnimatorListenerAdapter
{
	public final int mode;
	public final BaseOverlay owner;

	public AnimationEndListener(BaseOverlay s,int typ)
	{
		super();
		mode = typ;
		owner = s;
	}

	@Override
	public void onAnimationEnd(Animator a)
	{
		final BaseOverlay s = owner;
		final View view = s.view;
		switch(mode)
		{
		default:
			view.setAlpha(0f);
			view.setVisibility(View.GONE);
			s.detach();
			s.post(s.hideTask);
			break;
		case 0:
			view.setAlpha(1f);
			s.post(s.showTask);
			break;
		}
	}
}
