/*
 * Turns one ad response JSON object into an immutable set of optional fields. fromJSON reads the
 * top-level strings directly and hands the creative_params, trackers and native sections to their
 * own parsers, passing each the whole response object. It takes the four identity fields from the
 * first element of the results array, using getFirstResult and the parse helpers. A JSONException
 * raised in its try block is rethrown as ResponseParserException.invalidJSON, so callers see one
 * exception type. toString prints every field for logging.
 */
package com.socdm.d.adgeneration.adresponse;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseResult {
    public final Optional<String> ad;
    @Deprecated
    public final Optional<String> admPayload;
    public final Optional<String> beaconUrl;
    public final Optional<CreativeParams> creativeParams;
    public final Optional<String> landingUrl;
    public final Optional<String> scheduleId;
    public final Optional<Trackers> trackers;
    public final Optional<Native> nativeAd;
    public final Optional<String> vastXML;

    public final Optional<String> creativeId;
    public final Optional<String> adNetworkId;
    public final Optional<String> dspId;
    public final Optional<String> seat;

    public ResponseResult(
            Optional<String> ad,
            Optional<String> admPayload,
            Optional<String> beaconUrl,
            Optional<CreativeParams> creativeParams,
            Optional<String> landingUrl,
            Optional<String> scheduleId,
            Optional<Trackers> trackers,
            Optional<Native> nativeAd,
            Optional<String> vastXML,
            Optional<String> creativeId,
            Optional<String> adNetworkId,
            Optional<String> dspId,
            Optional<String> seat
    ) {
        this.ad = ad;
        this.admPayload = admPayload;
        this.beaconUrl = beaconUrl;
        this.creativeParams = creativeParams;
        this.landingUrl = landingUrl;
        this.scheduleId = scheduleId;
        this.trackers = trackers;
        this.nativeAd = nativeAd;
        this.vastXML = vastXML;

        this.creativeId = creativeId;
        this.adNetworkId = adNetworkId;
        this.dspId = dspId;
        this.seat = seat;
    }

    /**
     * Returns empty when the results key is missing, its value is not an array, the array is
     * empty, or element 0 is not an object. Later elements are never read, so
     * {"results":[{"crid":"a"},{"crid":"b"}]} yields only the object with crid a.
     */
    private static Optional<JSONObject> getFirstResult(JSONObject json) {
        if (!json.has("results")) return Optional.empty();

        JSONArray results = json.optJSONArray("results");
        if (results == null || results.length() == 0) return Optional.empty();

        JSONObject firstResult = results.optJSONObject(0);
        if (firstResult == null) return Optional.empty();

        return Optional.of(firstResult);
    }

    /**
     * optString with a null fallback gives null rather than an empty string when the key is
     * absent. The other three parse helpers follow the same rule for their keys.
     */
    static String parseCreativeId(JSONObject result) {
        return result.optString("crid", null);
    }

    static String parseAdNetworkId(JSONObject result) {
        return result.optString("adnwid", null);
    }

    static String parseDspId(JSONObject result) {
        return result.optString("dspid", null);
    }

    static String parseSeat(JSONObject result) {
        return result.optString("seat", null);
    }

    public static ResponseResult fromJSON(JSONObject json) throws ResponseParserException {
        try {
            // Each plain string field is read with optString and a null fallback, so an absent key
            // never throws here, unlike the typed getters used for ad_params.
            final Optional<String> ad = Optional.of(json.optString("ad", null));
            final Optional<String> admPayload;
            // When present, ad_params must be a JSON object, or getJSONObject throws and the whole
            // parse fails as invalidJSON. Its adm value is read with a null fallback.
            if (json.has("ad_params")) {
                JSONObject adParamsJson = json.getJSONObject("ad_params");
                String adm = adParamsJson.optString("adm", null);
                admPayload = Optional.of(adm);
            } else {
                admPayload = Optional.empty();
            }
            final Optional<String> beaconUrl = Optional.of(json.optString("beaconurl", null));
            final Optional<CreativeParams> creativeParams;
            if (json.has("creative_params")) {
                // CreativeParams.fromJSON receives the whole response rather than the
                // creative_params value. Trackers.fromJSON works the same way and looks up its own
                // key.
                creativeParams = Optional.of(CreativeParams.fromJSON(json));
            } else {
                creativeParams = Optional.empty();
            }
            final Optional<String> landingUrl = Optional.of(json.optString("landing_url", null));
            final Optional<String> scheduleId = Optional.of(json.optString("scheduleid", null));
            final Optional<Trackers> trackers;
            if (json.has("trackers")) {
                trackers = Optional.of(Trackers.fromJSON(json));
            } else {
                trackers = Optional.empty();
            }
            final Optional<Native> nativeAd;
            // Either the native key or the native_ad key triggers native parsing, and
            // Native.fromJSON again receives the whole response.
            if (json.has("native") || json.has("native_ad")) {
                nativeAd = Optional.of(Native.fromJSON(json));
            } else {
                nativeAd = Optional.empty();
            }
            final Optional<String> vastXML = Optional.of(json.optString("vastxml", null));
            // All four identity fields come from this one first-result object, so they describe
            // the same entry of the results array.
            final Optional<JSONObject> result = getFirstResult(json);
            final Optional<String> creativeId = result.map(ResponseResult::parseCreativeId);
            final Optional<String> adNetworkId = result.map(ResponseResult::parseAdNetworkId);
            final Optional<String> dspId = result.map(ResponseResult::parseDspId);
            final Optional<String> seat = result.map(ResponseResult::parseSeat);

            return new ResponseResult(ad, admPayload, beaconUrl, creativeParams, landingUrl, scheduleId, trackers, nativeAd, vastXML, creativeId, adNetworkId, dspId, seat);

        } catch (JSONException e) {
            throw ResponseParserException.invalidJSON(e);
        }
    }

    @Override
    public String toString() {
        // Builds a brace-wrapped, multi-line listing with two-space indentation. Every field ends
        // with a comma except seat, which is last.
        StringBuilder buf = new StringBuilder();
        buf.append("{\n");
        buf.append("  ad: ").append(ad.maybe()).append(",\n");
        buf.append("  admPayload: ").append(admPayload.maybe()).append(",\n");
        buf.append("  beaconUrl: ").append(beaconUrl.maybe()).append(",\n");
        buf.append("  creativeParams: ").append(creativeParams.maybe()).append(",\n");
        buf.append("  landingUrl: ").append(landingUrl.maybe()).append(",\n");
        buf.append("  scheduleId: ").append(scheduleId.maybe()).append(",\n");
        buf.append("  trackers: ").append(trackers.maybe()).append(",\n");
        buf.append("  nativeAd: ").append(nativeAd.maybe()).append(",\n");
        buf.append("  vastXML: ").append(vastXML.maybe()).append(",\n");
        buf.append("  creativeId: ").append(creativeId.maybe()).append(",\n");
        buf.append("  adNetworkId: ").append(adNetworkId.maybe()).append(",\n");
        buf.append("  dspId: ").append(dspId.maybe()).append(",\n");
        buf.append("  seat: ").append(seat.maybe()).append("\n");
        buf.append("}");
        return buf.toString();
    }
}
