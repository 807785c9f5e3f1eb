package app.menu.pages;

import android.widget.CompoundButton;

import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.keep.Config;

public final class AutoStartCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainChildActivity activity;
    public AutoStartCheckListener(MainChildActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        MainChildActivity mainChildActivity = activity;
        // Checking adds this app's key, sets ssPrefArea and moves to the first tab. Unchecking
        // only removes the key, so tab and ssPrefArea stay as they are.
        if (checked) {
            int defaultValue = MainChildActivity.defaultValue;
            ((App) mainChildActivity.app).configCommon.appsUse.add(mainChildActivity.getAppKey());
            Config config = ((App) mainChildActivity.app).config;
            config.ssPrefArea = true;
            config.tabIdx = 0;
            mainChildActivity.tabs.selectTab(0);
        } else {
            int defaultValue2 = MainChildActivity.defaultValue;
            ((App) mainChildActivity.app).configCommon.appsUse.remove(mainChildActivity.getAppKey());
        }
        // Saved first, as every setting is, since the refresh reads the settings back. The list is
        // refreshed in both cases so rows reflect the new state.
        mainChildActivity.saveState();
        mainChildActivity.refreshList();
    }
}
