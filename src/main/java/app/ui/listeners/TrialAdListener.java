package app.ui.listeners;

import app.dialog.ActionClickListener;
import app.menu.BaseApp;

import elsaren.global.ads.AdSlot;
import elsaren.global.screen.TrialActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.R;

public final class TrialAdListener extends AdSlot {
    public final ActionClickListener holder;
    public String pendingToast = null;

    public TrialAdListener(ActionClickListener holder){
        super();
        this.holder=holder;
    }

    @Override
    public final void onDismiss() {
        if (this.pendingToast != null) {
            ((TrialActivity) this.holder.target).app.showMessage(this.pendingToast, 1);
        }
        ((TrialActivity) this.holder.target).finish();
    }

    @Override
    public final void onResult(final boolean z) {
        TrialActivity trialActivity = (TrialActivity) this.holder.target;
        BaseApp app = trialActivity.app;
        ((App) app).configCommon.msTryPur = app.encrypt(String.valueOf(System.currentTimeMillis()));
        trialActivity.saveState();
        trialActivity.setResult(-1);
        this.pendingToast = trialActivity.app.getLocaleText(R.string.trial_got);
        if (z) {
            trialActivity.app.showMessage(this.pendingToast, 1);
            this.pendingToast = null;
        }
    }
}
