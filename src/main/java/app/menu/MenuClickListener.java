/*
 * Dispatches menu clicks by kind through the SessionHelper's application navigator and its
 * MainActivity context. Kind 0 opens the app store. Kind 1 starts the interstitial ad screen
 * without a transition animation. Kind 2 starts GLInfoActivity. Kind 3 and every other kind open a
 * fixed web link.
 */
package app.menu;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.GLInfoActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.menubutton.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final SessionHelper owner;
    public final int kind;

    @Override
    public void onClick(View var1) {
        Intent intent;
        String url;
        switch (this.kind) {
            case 0: {
                // The SessionHelper's application must be a BaseApp, and for kinds 1 and 2 its
                // context must be a MainActivity.
                SessionHelper sessionHelper = this.owner;
                ((BaseApp) sessionHelper.application).navigator.openAppStore();
                return;
            }
            case 1: {
                SessionHelper sessionHelper = this.owner;
                intent = new Intent((MainActivity) sessionHelper.context, InterAdActivity.class);
                // FLAG_ACTIVITY_NO_ANIMATION
                intent.addFlags(65536);
                ((MainActivity) sessionHelper.context).startActivity(intent);
                return;
            }
            case 2: {
                SessionHelper sessionHelper = this.owner;
                intent = new Intent((MainActivity) sessionHelper.context, GLInfoActivity.class);
                ((MainActivity) sessionHelper.context).startActivity(intent);
                return;
            }
            // Only these two cases break out to the shared openUrl call below; the earlier cases
            // return on their own.
            case 3:
                url = "https://video.example/channel/example-channel";
                break;
            default:
                url = "https://social.example/example-developer";
                break;
        }
        ((BaseApp) this.owner.application).navigator.openUrl(url);
    }

    public MenuClickListener(SessionHelper sessionHelper, int idx) {
        this.kind = idx;
        this.owner = sessionHelper;
    }
}
