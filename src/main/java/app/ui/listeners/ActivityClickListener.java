package app.ui.listeners;

import android.view.View;

import app.menu.AppNavigator;

import elsaren.global.screen.JSubsActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final JSubsActivity activity;
    public final int action;

    public ActivityClickListener(JSubsActivity activity,int i){
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                BaseActivity baseActivity = this.activity;
                baseActivity.app.getHelper().startPurchaseFor(baseActivity, true);
                return;
            case 2:
                JSubsActivity subsActivity = this.activity;
                if (!subsActivity.isSubsMissing()) {
                    subsActivity.app.appSettings.getClass();
                    subsActivity.startPurchase("premium");
                    return;
                }
                return;
            case 3:
                JSubsActivity subsActivity2 = this.activity;
                if (!subsActivity2.isSubsMissing()) {
                    subsActivity2.waitDialog.show(subsActivity2);
                    return;
                }
                return;
            case 4:
                JSubsActivity subsActivity3 = this.activity;
                AppNavigator appNavigator = subsActivity3.app.navigator;
                subsActivity3.app.appSettings.getClass();
                appNavigator.openSubscriptionPage("premium");
                return;
            case 5:
                JSubsActivity subsActivity4 = this.activity;
                if (!subsActivity4.isSubsMissing()) {
                    subsActivity4.waitDialog.show(subsActivity4);
                    return;
                }
                return;
            default:
                AppNavigator appNavigator2 = this.activity.app.navigator;
                appNavigator2.openUrl("https://play.google.com/store/account/subscriptions");
                return;
        }
    }
}
