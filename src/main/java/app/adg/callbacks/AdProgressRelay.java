/*
 * Adapts ImpressionTracking progress callbacks to an AdBridgingObject listener. Each callback's
 * name and optional value go to one of two static AdBridgingObject handlers, picked by kind.
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.impression.ImpressionTracking;

import jp.obnotia.sscore.type.Optional;

public final class AdProgressRelay implements ImpressionTracking.OnProgressListener {
    public final int kind;
    public final AdBridgingObject.OnProgressListener listener;
    public AdProgressRelay(AdBridgingObject.OnProgressListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }
    @Override
    public final void onProgress(String name, Optional value) { switch(kind) {
        case 0: AdBridgingObject.b(listener, name, value); break;
        // Every kind except 0 uses this handler.
        default: AdBridgingObject.a(listener, name, value); break;
    } }
}
