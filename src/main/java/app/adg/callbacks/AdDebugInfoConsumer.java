/*
 * Feeds debug details into a StringBuilder supplied by the caller. Each instance passes the value
 * an Optional delivers, together with that builder, to the ADGDebugUtils overload for device,
 * app-info or orientation, chosen by kind. Several instances can share one builder, so the caller
 * reads the combined text afterwards.
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.ADGDebugUtils;

import jp.obnotia.sscore.device.SSCoreAppInfo;
import jp.obnotia.sscore.device.SSCoreDevice;
import jp.obnotia.sscore.type.Optional;

public final class AdDebugInfoConsumer implements Optional.Consumer {
    public final int kind;
    public final StringBuilder builder;
    public AdDebugInfoConsumer(StringBuilder builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }
    @Override
    public final void accept(Object v) { switch(kind) {
        case 0: ADGDebugUtils.a(builder, (SSCoreDevice) v); break;
        case 1: ADGDebugUtils.a(builder, (SSCoreAppInfo) v); break;
        // Any kind other than 0 or 1 casts the value to SSCoreDevice.Orientation.
        default: ADGDebugUtils.a(builder, (SSCoreDevice.Orientation) v); break;
    } }
}
