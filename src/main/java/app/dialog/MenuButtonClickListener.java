/*
 * Click listener for the activity's help and service controls, chosen by kind. Kind 0 opens
 * accessibility settings with argument 5, kind 1 runs the activity's refresh task, and any other
 * kind broadcasts the quit action to the menu button service.
 */
package app.dialog;

import android.view.View;

import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.service.MenuButtonService;

public final class MenuButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final MainChildActivity activity;

    public MenuButtonClickListener(final MainChildActivity activity, final int i) {
        kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                activity.openAccessibilitySettings(5);
                break;
            case 1:
                activity.refreshTask.run();
                break;
            default:
                activity.sendBroadcast(MenuButtonService.createActionIntent(MenuButtonService.MI_QUIT));
                break;
        }
    }
}
