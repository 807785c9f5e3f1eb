/*
 * Passes accessibility touch-exploration state changes on to a Material hide-on-scroll behaviour.
 * Type 0 sends the change to the static helper of HideBottomViewOnScrollBehavior, and any other
 * type sends it to HideViewOnScrollBehavior. Each call gets the stored view and the new enabled
 * flag.
 */
package app.scroll;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener
{
    public final int type;
    public final CoordinatorLayout.Behavior behavior;
    public final View view;

    public TouchExplorationListener(CoordinatorLayout.Behavior behavior, View view, int type)
    {
        this.type = type;
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled)
    {
        // The behaviour is cast to the class that matches the type, so a behaviour of the wrong
        // class for its type throws ClassCastException here.
        switch(type) {
        case 0:
            HideBottomViewOnScrollBehavior.a((HideBottomViewOnScrollBehavior)behavior, view, enabled);
            break;
        default:
            HideViewOnScrollBehavior.a((HideViewOnScrollBehavior)behavior, view, enabled);
            break;
        }
    }
}
