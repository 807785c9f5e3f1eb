/*
 * Routes clicks from a title view to one of two static handlers on EndCardWebView.TitleView,
 * passing the stored title view and the clicked view. Action 0 calls onPrimaryClick; every other
 * action value calls onSecondaryClick.
 */
package jp.obnotia.sscore.video.vamp;

import android.view.View;

public final class TitleClickListener implements View.OnClickListener {
    public final int action;
    public final EndCardWebView.TitleView titleView;

    public TitleClickListener (EndCardWebView.TitleView titleView, int action) {
        this.action = action;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                EndCardWebView.TitleView.onPrimaryClick(titleView, view);
                return;
            default:
                EndCardWebView.TitleView.onSecondaryClick(titleView, view);
                return;
        }
    }
}
