/*
 * Routes each frame of a ValueAnimator to one of three static update handlers, choosing by the
 * kind fixed at construction and passing the stored target and extra objects along with the
 * animator. The two Object fields hold different types for each kind and are only cast at dispatch
 * time, so a mismatched pair throws ClassCastException on the first update rather than in the
 * constructor.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

import jp.obnotia.sscore.video.vamp.CountDownView;

// Forwards animator updates to the handler selected by kind.
public final class UpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public UpdateDispatcher(Object target, Object extra, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        // Only 0 and 1 have their own branches; every other kind value goes to the default branch.
        switch(this.kind) {
            case 0: {
                AppBarLayout.a(((AppBarLayout)this.target), ((MaterialShapeDrawable)this.extra), animator);
                break;
            }
            case 1: {
                CountDownView.a(((ViewGroup.LayoutParams)this.target), ((CountDownView)this.extra), animator);
                break;
            }
            default: {
                ViewPropertyAnimatorCompat.a(((ViewPropertyAnimatorUpdateListener)this.target), ((View)this.extra), animator);
            }
        }
    }
}
