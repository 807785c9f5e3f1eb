/*
 * Parses the trackers section of an ad response into an impression condition, an expiry, area-time
 * rules and several tracking URL lists. fromJSON takes the enclosing object, requires a trackers
 * key, then reads each optional sub-key in turn. It delegates impcondition to
 * ImpCondition.fromJSON, which also receives the enclosing object and looks up its own key. The
 * nested constructors clamp numbers, so areas stay between 0 and 1 and durations are never
 * negative. Each list is copied when stored and again on every getter, so no list a caller holds
 * can change an instance.
 */
package com.socdm.d.adgeneration.adresponse;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Trackers {
    public final Optional<ImpCondition> impCondition;
    public final Optional<ImpExpire> impExpire;
    /**
     * Unlike the other fields, imp is never null, because fromJSON builds an Imp whether or not
     * the imp key exists.
     */
    public final Imp imp;

    @Deprecated
    public final Optional<ViewableImp> viewableImp;

    @Deprecated
    public final Optional<ViewableMeasured> viewableMeasured;

    /**
     * Kept private and reachable only through getAreaTime, which returns a copy, so the rules keep
     * their parsed order and contents.
     */
    private final List<AreaTime> areaTime;

    public Trackers(
            Optional<ImpCondition> impCondition,
            Optional<ImpExpire> impExpire,
            List<AreaTime> areaTime,
            Imp imp,
            Optional<ViewableImp> viewableImp,
            Optional<ViewableMeasured> viewableMeasured
    ) {
        this.impCondition = impCondition;
        this.impExpire = impExpire;
        this.areaTime = new ArrayList<>(areaTime);
        this.imp = imp;
        this.viewableImp = viewableImp;
        this.viewableMeasured = viewableMeasured;
    }

    public static Trackers fromJSON(JSONObject json) throws ResponseParserException {
        try {
            // A missing trackers key is reported as keyNotFound even though ResponseResult checks
            // the key first. Direct callers therefore get a clear error instead of a JSONException
            // from getJSONObject.
            if (!json.has("trackers")) {
                throw ResponseParserException.keyNotFound("trackers");
            }

            final JSONObject trackersJson = json.getJSONObject("trackers");
            final Optional<ImpCondition> impCondition;
            final Optional<ImpExpire> impExpire;
            final List<AreaTime> areaTime = new ArrayList<>();
            final Imp imp;
            final Optional<ViewableImp> viewableImp;
            final Optional<ViewableMeasured> viewableMeasured;

            // trackersJson is passed rather than the impcondition value, because
            // ImpCondition.fromJSON looks that key up itself.
            if (trackersJson.has("impcondition")) {
                impCondition = Optional.of(ImpCondition.fromJSON(trackersJson));
            } else {
                impCondition = Optional.empty();
            }

            if (trackersJson.has("impexpirems")) {
                // getLong throws JSONException for a value it cannot read as a number, which
                // surfaces as invalidJSON. A negative value is raised to 0 by ImpExpire.
                final long inMilliseconds = trackersJson.getLong("impexpirems");
                impExpire = Optional.of(new ImpExpire(inMilliseconds));
            } else {
                impExpire = Optional.empty();
            }

            if (trackersJson.has("areatime")) {
                final JSONArray areaTimeJson = trackersJson.getJSONArray("areatime");
                // Each areatime entry must be an object and each url a string, or a typed getter
                // throws and the whole trackers section fails. Entries keep their array order. A
                // missing area, ms or urls key is tolerated here and resolved by the AreaTime
                // constructor.
                for (int i = 0; i < areaTimeJson.length(); i++) {
                    final JSONObject object = areaTimeJson.getJSONObject(i);
                    final Optional<Double> area;
                    final Optional<Long> ms;
                    final List<String> urls = new ArrayList<>();

                    if (object.has("area")) {
                        area = Optional.of(object.getDouble("area"));
                    } else {
                        area = Optional.empty();
                    }

                    if (object.has("ms")) {
                        ms = Optional.of(object.getLong("ms"));
                    } else {
                        ms = Optional.empty();
                    }

                    if (object.has("urls")) {
                        final JSONArray urlsJson = object.getJSONArray("urls");
                        for (int j = 0; j < urlsJson.length(); j++) {
                            urls.add(urlsJson.getString(j));
                        }
                    }
                    areaTime.add(new AreaTime(area, ms, urls));
                }
            }

            if (trackersJson.has("imp")) {
                final JSONArray impJson = trackersJson.getJSONArray("imp");
                final List<String> urls = new ArrayList<>();
                for (int i = 0; i < impJson.length(); i++) {
                    urls.add(impJson.getString(i));
                }
                // Non-string elements in the imp array make getString throw, which fails the whole
                // section rather than skipping that element.
                imp = new Imp(Optional.of(urls));
            } else {
                imp = new Imp(Optional.empty());
            }

            if (trackersJson.has("viewable_imp")) {
                final JSONArray viewableImpJson = trackersJson.getJSONArray("viewable_imp");
                final List<String> urls = new ArrayList<>();
                for (int i = 0; i < viewableImpJson.length(); i++) {
                    urls.add(viewableImpJson.getString(i));
                }
                // Unlike imp, viewable_imp and viewable_measured are left empty when their key is
                // absent. A present but empty array still yields a ViewableImp or ViewableMeasured
                // with no URLs.
                viewableImp = Optional.of(new ViewableImp(urls));
            } else {
                viewableImp = Optional.empty();
            }

            if (trackersJson.has("viewable_measured")) {
                final JSONArray viewableMeasuredJson = trackersJson.getJSONArray("viewable_measured");
                final List<String> urls = new ArrayList<>();
                for (int i = 0; i < viewableMeasuredJson.length(); i++) {
                    urls.add(viewableMeasuredJson.getString(i));
                }
                viewableMeasured = Optional.of(new ViewableMeasured(urls));
            } else {
                viewableMeasured = Optional.empty();
            }

            return new Trackers(impCondition, impExpire, areaTime, imp, viewableImp, viewableMeasured);

        } catch (JSONException e) {
            throw ResponseParserException.invalidJSON(e);
        }
    }

    public List<AreaTime> getAreaTime() {
        return new ArrayList<>(this.areaTime);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append("{\n");
        buf.append("  impCondition: ").append(impCondition.maybe()).append(",\n");
        buf.append("  impExpire: ").append(impExpire.maybe()).append(",\n");
        buf.append("  areaTime: ").append(areaTime).append(",\n");
        buf.append("  imp: ").append(imp).append(",\n");
        buf.append("  viewableImp: ").append(viewableImp.maybe()).append(",\n");
        buf.append("  viewableMeasured: ").append(viewableMeasured.maybe()).append("\n");
        buf.append("}");

        return buf.toString();
    }

    /**
     * Both area and ms are required here, unlike in areatime entries. Out-of-range numbers are
     * clamped rather than rejected.
     */
    public static final class ImpCondition {
        public final double area;
        public final long ms;

        public ImpCondition(double area, long ms) {
            // For example, area 1.5 becomes 1.0, area -0.2 becomes 0.0, and ms -300 becomes 0.
            this.area = Math.min(Math.max(area, 0), 1);
            this.ms = Math.max(ms, 0);
        }

        public static ImpCondition fromJSON(JSONObject json) throws ResponseParserException {
            try {
                if (!json.has("impcondition")) {
                    throw ResponseParserException.keyNotFound("impcondition");
                }

                final JSONObject impCondition = json.getJSONObject("impcondition");

                // Missing sub-keys are reported with a dotted path such as impcondition.area,
                // which separates them from a missing impcondition key.
                if (!impCondition.has("area")) {
                    throw ResponseParserException.keyNotFound("impcondition.area");
                }

                if (!impCondition.has("ms")) {
                    throw ResponseParserException.keyNotFound("impcondition.ms");
                }

                final double area = impCondition.getDouble("area");
                final long ms = impCondition.getLong("ms");

                return new ImpCondition(area, ms);
            } catch (JSONException e) {
                throw ResponseParserException.invalidJSON(e);
            }
        }

        @Override
        public String toString() {
            return "{ area: " + this.area + ", ms: " + this.ms + " }";
        }
    }

    public static final class ImpExpire {
        public final long inMilliseconds;

        public ImpExpire(long inMilliseconds) {
            // Negative expiry values are raised to 0: -1 becomes 0, while 5000 stays 5000.
            this.inMilliseconds = Math.max(inMilliseconds, 0);
        }

        @Override
        public String toString() {
            return String.valueOf(this.inMilliseconds);
        }
    }

    /**
     * One area-time rule with its URLs. A rule that keeps both area and ms carries a visible-area
     * and duration condition, and a rule that lacks them is reported by isLoadTrigger.
     */
    public static final class AreaTime {
        public final Optional<Double> area;
        public final Optional<Long> ms;

        private final List<String> urls;

        public AreaTime(Optional<Double> area, Optional<Long> ms, List<String> urls) {
            // area and ms are kept only as a pair. If either is missing, both become empty, so
            // {"ms":1000} keeps no ms and isLoadTrigger returns true, while {"area":0.4,"ms":-20}
            // keeps area 0.4 and ms 0.
            if (area.isPresent() && ms.isPresent()) {
                this.area = area.map(AreaTime::clampArea);
            } else {
                this.area = Optional.empty();
            }

            if (ms.isPresent() && area.isPresent()) {
                this.ms = ms.map(AreaTime::clampMs);
            } else {
                this.ms = Optional.empty();
            }

            this.urls = new ArrayList<>(urls);
        }

        /**
         * Package-private so that CallbackDispatcher.map can reuse the same clamping. It unboxes
         * its argument, so it expects a non-null value.
         */
        static Long clampMs(final Long ms) {
            return Math.max(ms, 0);
        }

        /**
         * Clamps to the closed range 0 to 1, so 1.2 becomes 1.0 and -0.5 becomes 0.0.
         */
        static Double clampArea(final Double area) {
            return Math.min(Math.max(area, 0), 1);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        /**
         * True when either value is empty. The constructor makes this the same as both being
         * empty.
         */
        public boolean isLoadTrigger() {
            return this.area.isEmpty() || this.ms.isEmpty();
        }

        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();

            buf.append("{ area: ").append(this.area.maybe());
            buf.append(", ms: ").append(this.ms.maybe());
            buf.append(", urls: ").append(this.urls).append(" }");

            return buf.toString();
        }
    }

    public static final class Imp {
        private final List<String> urls;

        public Imp(Optional<List<String>> dat) {
            // The stored list is a fresh copy, so later changes to the list the caller passed in
            // do not reach this Imp.
            final List<String> urls = dat.orElse(new ArrayList<>());
            this.urls = new ArrayList<>(urls);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }

    /**
     * Holds URLs with the same copy-on-read behaviour as Imp, but the constructor takes the list
     * directly. Whether the list is present is decided by the enclosing Optional field.
     */
    @Deprecated
    public static final class ViewableImp {
        private final List<String> urls;

        public ViewableImp(List<String> dat) {
            this.urls = new ArrayList<>(dat);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }

    @Deprecated
    public static final class ViewableMeasured {
        private final List<String> urls;

        public ViewableMeasured(List<String> dat) {
            this.urls = new ArrayList<>(dat);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }
}
