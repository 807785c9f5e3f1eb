/*
 * Runs one overlay action chosen by actionType. 0 detaches the overlay, 1 and 2 call its detach
 * and hide callbacks, and 3 restarts the hide animation and calls onShow. Any other value makes
 * the view visible, attaches it and starts the show animation.
 */
package app.ui.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import common.SafeRunnable;

public final class AnimationAction extends SafeRunnable
{
	public final BaseOverlay target;
	public final int actionType;

	public AnimationAction(BaseOverlay s,int n)
	{
		actionType = n;
		target = s;
	}

	@Override
	public void execute()
	{
		final BaseOverlay target = this.target;
		switch(this.actionType)
		{
		case 0:
			target.detach();
			break;
		case 1:
			target.onDetach();
			break;
		case 2:
			target.onHide();
			break;
		case 3:
			target.showAnimator.cancel();
			final ObjectAnimator hideAnim = target.hideAnimator;
			(hideAnim).cancel();
			(hideAnim).start();

			target.onShow();
			break;
		default:
			final ObjectAnimator showAnim = target.showAnimator;
			// Both animators are cancelled first, so a running hide animation cannot overlap the
			// show.
			showAnim.cancel();
			target.hideAnimator.cancel();
			target.view.setVisibility(View.VISIBLE);
			target.attach();
			(showAnim).start();
			target.onAttach();
			break;
		}
	}
}
