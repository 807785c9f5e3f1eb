/*
 * Works like AdBridgeDispatch: one class whose integer kind selects a mapping over ad-response
 * objects. map returns an Optional (cases 0–2, 4, 5, 8–21, 23–28) and map_2 returns a plain value
 * (cases 3, 6, 7), so the kind has to match the method the caller invokes. The argument must have
 * the runtime type cast in the chosen case, or a ClassCastException is thrown. Kinds a method does
 * not list fall through to its default branch.
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.adresponse.Trackers;
import com.socdm.d.adgeneration.impression.ImpressionTracking;
import com.socdm.d.adgeneration.viewable.ViewableMeasurementInterval;

import jp.obnotia.sscore.type.Optional;

public final class AdResponseMapper implements Optional.FlatMapper, Optional.Mapper {
    /**
     * Set once in the constructor. No label appears in both switches, so a kind meant for map_2
     * sends map to its default, and the reverse.
     */
    public final int kind;

    public AdResponseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Optional map(Object v) {
        switch(kind) {
            case 0: return AdBridgingObject.r((ResponseResult) v);
            case 1: return AdBridgingObject.u((ResponseResult) v);
            case 2: return AdBridgingObject.c((Trackers) v);
            case 4: return AdBridgingObject.v((ResponseResult) v);
            case 5: return AdBridgingObject.d((Trackers) v);
            case 8: return AdBridgingObject.y((ResponseResult) v);
            case 9: return AdBridgingObject.d((ResponseResult) v);
            case 10: return AdBridgingObject.s((ResponseResult) v);
            case 11: return AdBridgingObject.p((ResponseResult) v);
            case 12: return AdBridgingObject.m((ResponseResult) v);
            case 13: return AdBridgingObject.e((CreativeParams) v);
            case 14: return AdBridgingObject.d((CreativeParams.Mediation) v);
            case 15: return AdBridgingObject.k((ResponseResult) v);
            case 16: return AdBridgingObject.c((CreativeParams) v);
            case 17: return AdBridgingObject.j((ResponseResult) v);
            case 18: return AdBridgingObject.b((CreativeParams.Mediation) v);
            case 19: return AdBridgingObject.x((ResponseResult) v);
            case 20: return AdBridgingObject.h((CreativeParams) v);
            case 21: return AdBridgingObject.a((CreativeParams.Viewability) v);
            case 23: return AdBridgingObject.l((ResponseResult) v);
            case 24: return AdBridgingObject.d((CreativeParams) v);
            case 25: return AdBridgingObject.c((CreativeParams.Mediation) v);
            case 26: return AdBridgingObject.g((ResponseResult) v);
            case 27: return AdBridgingObject.b((ResponseResult) v);
            case 28: return AdBridgingObject.b((CreativeParams) v);
            // Reached by kind 22, by the map_2 kinds and by any other unlisted kind; each casts
            // the value to ResponseResult.
            default: return AdBridgingObject.t((ResponseResult) v);
        }
    }

    @Override
    public Object map_2(Object v) {
        switch(kind) {
            case 3: return ((Trackers.ViewableImp) v).getUrls();
            // The boolean result is autoboxed because map_2 returns Object.
            case 6: return ((ImpressionTracking) v).areLoadTriggerEventsFired();
            case 7: return AdBridgingObject.a((CreativeParams.BidderParams) v);
            // Any kind other than 3, 6 and 7 casts the value to Double and wraps it in a new
            // ViewableMeasurementInterval.
            default: return new ViewableMeasurementInterval((Double) v);
        }
    }
}
