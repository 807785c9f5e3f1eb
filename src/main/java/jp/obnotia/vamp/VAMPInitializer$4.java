/*
 * Turns an adapter's initialization result into the chain's CompletionListener. Failure logs an
 * error and success logs a note, but both call onComplete, so one failing adapter does not stop
 * later adapters from initializing.
 */
package jp.obnotia.vamp;

import jp.obnotia.vamp.util.log.AdLog;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.InitializationListener;

class VAMPInitializer$4 implements InitializationListener {
    final Adapter adapter;
    final VAMPInitializer.CompletionListener listener;

    VAMPInitializer$4(final VAMPInitializer initializer, final Adapter adapter, final VAMPInitializer.CompletionListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onFail(final String s) {
        AdLog.error("Failed to initialize " + this.adapter.getAdNetworkName() + ". " + s);
        // With a null listener the chain ends here.
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }

    @Override
    public void onSuccess() {
        AdLog.info(this.adapter.getAdNetworkName() + " adapter has been initialized.");
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }
}
