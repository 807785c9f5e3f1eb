/*
 * Back-press callback that is enabled from construction and forwards every back event to the
 * owning activity's onBackPressed(), so that activity's override decides what back does.
 */
package app.ui.listeners;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final BaseAdActivity activity;

    public BackPressCallback(BaseAdActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.onBackPressed();
    }
}
