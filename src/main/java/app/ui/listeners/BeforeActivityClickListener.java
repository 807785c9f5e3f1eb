package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.JSubsBeforeActivity;

public final class BeforeActivityClickListener implements View.OnClickListener {
    public final int action;
    public final JSubsBeforeActivity activity;

    public BeforeActivityClickListener(JSubsBeforeActivity activity,int i){
        this.action=i;
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            default:
                JSubsBeforeActivity activity = this.activity;
                activity.getClass();
                activity.startActivity(new Intent(activity, JSubsActivity.class));
                activity.finish();
                return;
        }
    }
}
