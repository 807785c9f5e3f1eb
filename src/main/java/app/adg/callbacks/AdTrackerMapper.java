/*
 * Maps ad-response objects for Optional chains. map_2 ignores kind and always passes a Trackers
 * value to AdBridgingObject.a. map picks the CreativeParams, Mediation or ResponseResult overload
 * by kind, so the argument type must match that choice.
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.adresponse.Trackers;

import jp.obnotia.sscore.type.Optional;

public final class AdTrackerMapper implements Optional.FlatMapper, Optional.Mapper {
    public final int kind;
    public AdTrackerMapper(int kind) {
        this.kind = kind;
    }
    @Override
    public final Object map_2(Object v) { return AdBridgingObject.a((Trackers) v); }
    @Override
    public final Optional map(Object v) { switch(kind) {
        case 0: return AdBridgingObject.g((CreativeParams) v);
        case 1: return AdBridgingObject.a((CreativeParams.Mediation) v);
        // Any kind other than 0 and 1 casts the value to ResponseResult.
        default: return AdBridgingObject.h((ResponseResult) v);
    } }
}
