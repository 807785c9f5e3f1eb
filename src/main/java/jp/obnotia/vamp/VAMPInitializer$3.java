/*
 * Completion step of the adapter chain: each finished adapter advances adapterIndex and re-enters
 * invokeInitialize, so adapters initialize one at a time.
 */
package jp.obnotia.vamp;

import android.app.Activity;

class VAMPInitializer$3 implements VAMPInitializer.CompletionListener {
    final VAMPInitializer initializer;
    final Activity activity;

    VAMPInitializer$3(final VAMPInitializer initializer, final Activity activity) {
        this.initializer = initializer;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        ++this.initializer.adapterIndex;
        VAMPInitializer.invokeInitialize(this.initializer, this.activity);
    }
}
