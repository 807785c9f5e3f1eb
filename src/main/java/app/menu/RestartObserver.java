/*
 * Restarts the watched MainActivity once when the observed content changes. It finishes the
 * activity's task and starts a new MainActivity with extra "ex" set to 6.
 */
package app.menu;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.menu.pages.AccessibilityState;
import elsaren.menubutton.MainActivity;

public final class RestartObserver extends ContentObserver {
    public final AccessibilityState host;
    public final Uri uri;

    public RestartObserver(AccessibilityState c, Handler handler, Uri uri) {
        super(handler);
        this.host = c;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        final AccessibilityState c = host;
        // 一度だけ再起動する
        if(c.watching) {
            // Clearing the flag before restarting makes every later notification a no-op.
            c.watching = false;
            MainActivity ac = c.activity;
            if(!ac.isFinishingOrDestroyed()) {
                Intent intent = new Intent(ac, MainActivity.class);
                intent.putExtra("ex", 6);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Transitions are zeroed both before finishing and before starting, so neither
                // step animates; plain finish is used if finishAndRemoveTask throws.
                ac.overridePendingTransition(0, 0);
                try {
                    ac.finishAndRemoveTask();
                } catch(Throwable e) {
                    ac.finish();
                }
                ac.overridePendingTransition(0, 0);
                ac.startActivity(intent);
            }
        }
    }

}
