/*
 * Wraps one call on an ADG instance as a Runnable, so the call can be handed to anything that runs
 * Runnables; kind chooses d(), f() or stop().
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.ADG;

public final class AdStopTask implements Runnable {
    public final int kind;
    public final ADG adg;
    public AdStopTask(ADG adg, int kind) {
        this.kind = kind;
        this.adg = adg;
    }
    @Override
    public final void run() {
        switch(kind) {
            case 0: adg.d(); return;
            case 1: adg.f(); return;
            // Every kind other than 0 and 1 calls stop().
            default: adg.stop(); return;
        }
    }
}
