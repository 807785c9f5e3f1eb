/*
 * Runs one of many small ad-library operations chosen by an integer kind, so one class can be
 * handed to Optional as a consumer (accept), as a function returning another Optional (map) or as
 * a function returning a plain value (map_2). The caller must pick a kind that matches the method
 * it will invoke, and the argument's runtime type must match the cast in that case, or a
 * ClassCastException is thrown. Each method's default branch takes every kind that method does not
 * list.
 */
package app.adg.callbacks;

import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.Measurement.WebViewMeasurementManager;
import com.socdm.d.adgeneration.adresponse.CreativeParams;
import com.socdm.d.adgeneration.adresponse.Response;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.adresponse.Trackers;
import com.socdm.d.adgeneration.impression.ImpressionTracking;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGNativeAdModel;
import com.socdm.d.adgeneration.viewable.Viewable;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.vast.VastParserException;

public final class AdBridgeDispatch implements Optional.Consumer, Optional.FlatMapper, Optional.Mapper {
    /**
     * Fixed at construction. The case labels of accept (0, 1, 3), map and map_2 do not overlap, so
     * an instance built for one method falls into the default branch of the other two.
     */
    public final int kind;

    public AdBridgeDispatch(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object v) {
        switch(kind) {
            case 0: ((WebViewMeasurementManager) v).finishMeasurement(); return;
            case 1: ((ADGNativeAd) v).startViewable(); return;
            case 3: ((Viewable) v).stopMeasurement(); return;
            // Reached by any kind other than 0, 1 and 3, including kinds listed under map or
            // map_2, and then the value is cast to ADGNativeAd.
            default: ((ADGNativeAd) v).stopViewable(); return;
        }
    }

    @Override
    public Optional map(Object v) {
        switch(kind) {
            case 2: return ((AdBridgingObject) v).i();
            case 7: return AdBridgingObject.c((ResponseResult) v);
            case 8: return AdBridgingObject.i((ResponseResult) v);
            case 11: return AdBridgingObject.a((Response.LocationParams) v);
            case 13: return AdBridgingObject.n((ResponseResult) v);
            case 14: return AdBridgingObject.f((CreativeParams) v);
            case 15: return AdBridgingObject.e((CreativeParams.Mediation) v);
            case 16: return AdBridgingObject.w((ResponseResult) v);
            case 17: return AdBridgingObject.e((ResponseResult) v);
            case 18: return AdBridgingObject.e((Trackers) v);
            case 20: return AdBridgingObject.q((ResponseResult) v);
            case 22: return AdBridgingObject.o((ResponseResult) v);
            case 23: return AdBridgingObject.a((ResponseResult) v);
            case 24: return AdBridgingObject.z((ResponseResult) v);
            case 25: return ((CreativeParams) v).getTrackers();
            case 27: return AdBridgingObject.a((CreativeParams) v);
            // Any kind not listed above ends here and casts the value to ResponseResult.
            default: return AdBridgingObject.f((ResponseResult) v);
        }
    }

    @Override
    public Object map_2(Object v) {
        switch(kind) {
            // A shallow copy: later changes to the source list do not alter the returned list,
            // though both lists hold the same elements.
            case 5: return new ArrayList((List) v);
            case 6: return new ADGNativeAd((ADGNativeAdModel) v);
            case 9: return AdBridgingObject.b((Trackers) v);
            // The boolean result is autoboxed to Boolean because map_2 returns Object.
            case 10: return ((ImpressionTracking) v).areAllImpressionsFired();
            case 12: return AdBridgingObject.a((Response.LocationParams.Option.NativeAdOption) v);
            case 19: return ((Trackers.ViewableMeasured) v).getUrls();
            case 21: return ((ImpressionTracking) v).getViewableParameters();
            case 26: return AdBridgingObject.a((List) v);
            default: return AdBridgingObject.a((VastParserException) v);
        }
    }
}
