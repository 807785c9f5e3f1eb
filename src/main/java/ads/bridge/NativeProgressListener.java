/*
 * Forwards each progress event, its key and optional payload unchanged, to the held controller.
 * The kind fixed at construction picks which of the controller's two methods receives the event.
 */
package ads.bridge;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.nativead.ADGNativeAdController;

import jp.obnotia.sscore.type.Optional;

/** AdBridgingObject.OnProgressListener forwarding to a controller (kind 0: b, otherwise a). */
public final class NativeProgressListener
        implements AdBridgingObject.OnProgressListener {
    public final int kind;
    public final ADGNativeAdController controller;

    public NativeProgressListener(final ADGNativeAdController
                                          controller, final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onProgress(final String key, final Optional optional) {
        // Only kind 0 goes to b; every other value, negatives included, takes the default branch
        // to a.
        switch (kind) {
            case 0:
                controller.b(key, optional);
                return;
            default:
                controller.a(key, optional);
        }
    }
}
