/*
 * Opens OptimizeActivity from the owning ServiceStateDialog's activity when a bound view is
 * clicked.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;

import elsaren.global.screen.OptimizeActivity;

public final class OptimizeClickListener implements View.OnClickListener {
    public final int kind;
    public final ServiceStateDialog owner;

    public OptimizeClickListener(final ServiceStateDialog owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Both kinds start the same screen. The owner's activity field must already be set, and
        // ServiceStateDialog sets it before it creates these listeners.
        switch(kind) {
            case 0:  owner.activity.startActivity(new Intent(owner.activity, OptimizeActivity.class)); return;
            default: owner.activity.startActivity(new Intent(owner.activity, OptimizeActivity.class)); return;
        }
    }
}
