/*
 * Bridges the Tapjoy SDK into the mediation Adapter contract: initialize connects a default and
 * then a limited Tapjoy connector, prepare reads the SDK key, placement name and limitedConnect
 * flag from one configuration, load gets a TJPlacement from the matching connector and requests
 * its content, and show attaches the video listener. The two listener fields receive Tapjoy
 * callbacks, drop those whose placement name differs from placementName, and turn the rest into
 * Event objects tagged with getAdNetworkName(). Instance fields carry the shared state:
 * limitedConnect picks the connector in isReady, load and requestPlacementContent; placement is
 * set by load and read by isReady and show; videoCompleted is cleared by show, set by
 * onVideoComplete and read by onContentDismiss. prepare has to run before load so that
 * placementName, sdkKey and eventListener exist, and load before show, or show finds no placement
 * and builds an error.
 */
package jp.obnotia.vamp.mediation.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.PinkiePie;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.obnotia.vamp.VAMP;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

public class TapjoyAdapter implements Adapter {

    public final String logTag = TapjoyAdapter.class.getSimpleName();

    /**
     * Tagged with the class's simple name; TapjoyConnectListener also logs through this field.
     */
    public final VAMPLogger logger = new VAMPLogger(logTag);

    /**
     * Set by prepare and returned by getConfiguration; null until prepare runs.
     */
    public AdapterConfiguration configuration;
    /**
     * Set by prepare even when prepare then returns false; each place that builds an event checks
     * it for null first and builds nothing when it is missing.
     */
    public AdapterEventListener eventListener;

    /**
     * Trimmed AdID from prepare; load passes it to connect when the connector is not connected
     * yet.
     */
    public String sdkKey;
    /**
     * Trimmed "placement" mediation parameter; the callbacks that build events compare the
     * placement's name against it and return early on a mismatch.
     */
    public String placementName;
    /**
     * Chooses the limited connector over the default one in isReady, load and
     * requestPlacementContent, and adds the _c suffix in getAdNetworkName; prepare sets it only
     * for an Activity context.
     */
    public boolean limitedConnect;

    /** Tapjoy placement */
    public TJPlacement placement = null;

    /** 動画視聴完了判定フラグ */
    public boolean videoCompleted = false;

    /**
     * Passed to getPlacement in load and requestPlacementContent, so it serves each placement
     * those methods create.
     */
    public final TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onContentReady called. placementName="+ placementName);

            // The early return keeps a callback for another placement name from producing an event
            // under this adapter.
            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            if (eventListener != null) {
                new Event(1, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onContentShow called. placementName="+ placementName);
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onContentDismiss called. placementName="+ placementName);

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            // Show clears videoCompleted, so a dismiss with no completion since the latest show
            // takes the USER_CANCEL branch instead of code 16.
            if (eventListener != null) {
                if (videoCompleted) {
                    new Event(16, getAdNetworkName());
                }
                else {
                    new Event(18, getAdNetworkName(),
                            new AdNetworkErrorInfo.Builder(
                                    "onContentDismiss",
                                    VAMPError.USER_CANCEL).build());
                }
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onRequestSuccess called. placementName="+ placementName);

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            // A successful request can still leave no content; only then is code 2 with NO_ADSTOCK
            // built, and with content available this callback builds nothing.
            if (!isPlacementContentAvailable()) {
                if (eventListener != null) {
                    new Event(2, getAdNetworkName(),
                            new AdNetworkErrorInfo.Builder(
                                    "onRequestSuccess",
                                    VAMPError.NO_ADSTOCK
                            ).setAdNetworkErrorMessage("isContentAvailable is false.")
                                    .build());
                    PinkiePie.DianePie();
                }
            }
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            String placementName = tjPlacement.getName();

            logger.d(String.format(
                    "onRequestFailure called. placementName=%s, errorCode=%s, errorMessage=%s",
                            placementName, tjError.code, tjError.message));

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            if (eventListener != null) {
                // The numeric Tapjoy error code is carried as its decimal string along with the
                // SDK message.
                new Event(2, getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "onRequestFailure",
                                VAMPError.ADNETWORK_ERROR
                        ).setAdNetworkErrorCode(String.valueOf(tjError.code))
                                .setAdNetworkErrorMessage(tjError.message)
                                .build());
                PinkiePie.DianePie();
            }
        }

        // Reward and purchase requests are only logged; no event is built for either.
        @Override
        public void onRewardRequest(TJPlacement
                                            tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            logger.d("onRewardRequest called.");
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onClick called. placementName=" + placementName);

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            if (eventListener != null) {
                // Built again for each click, with no check for an earlier click.
                new Event(64, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onPurchaseRequest(
                TJPlacement tjPlacement,
                TJActionRequest tjActionRequest, String s) {
            logger.d("onPurchaseRequest called");
        }
    };

    /**
     * Attached to the placement in show rather than in load, so its callbacks apply to a placement
     * whose videoCompleted flag show has just reset.
     */
    public final TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onVideoStart called. placementName="+ placementName);

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            if (eventListener != null) {
                new Event(4, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String message) {
            String placementName = tjPlacement.getName();

            logger.d("onVideoError called. placementName="+ placementName +", errorMessage="+ message);

            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            if (eventListener != null) {
                // A video error builds the same code 2 with ADNETWORK_ERROR as a request failure,
                // but carries only the SDK message and no error code.
                new Event(2, getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "onVideoError",
                                VAMPError.ADNETWORK_ERROR
                        ).setAdNetworkErrorMessage(message)
                                .build());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            String placementName = tjPlacement.getName();

            logger.d("onVideoComplete called. placementName="+ placementName);

            // Set after the placement-name check, so only a completion from this placement sets the
            // flag. onContentDismiss reads it to choose between the completed event and the
            // USER_CANCEL error.
            if (!placementName.equals(TapjoyAdapter.this.placementName)) {
                return;
            }

            videoCompleted = true;

            if (eventListener != null) {
                new Event(40, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }
    };

    @Override
    public String getAdNetworkName() {
        // Tag for every event built here: "Tapjoy_c" when limitedConnect is true, otherwise
        // "Tapjoy", so events from the two connectors can be told apart.
        return limitedConnect ? "Tapjoy" + "_c" : "Tapjoy";
    }

    @Override
    public String getAdNetworkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "12.8.0.1";
    }

    @Override
    public boolean isSupported() {
        // Requires Android API level 14 or newer.
        return Build.VERSION.SDK_INT >= 14;
    }

    @Override
    public boolean isValid() {
        // The first class that fails to load makes this return false, so the check passes only
        // when all six Tapjoy classes are on the classpath.
        try {
            Class.forName("com.tapjoy.TJActionRequest");
            Class.forName("com.tapjoy.TJError");
            Class.forName("com.tapjoy.TJPlacement");
            Class.forName("com.tapjoy.TJPlacementListener");
            Class.forName("com.tapjoy.TJPlacementVideoListener");
            Class.forName("com.tapjoy.Tapjoy");
        }
        catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    public void destroy() {
        // Only the placement reference is dropped; listeners, configuration and limitedConnect
        // keep their values, and isReady then returns false while show builds its null-placement
        // error.
        placement = null;
    }

    @Override
    public void initialize(
            final Context context,
            List<AdapterConfiguration> configurationList,
            final InitializationListener listener)
    {
        // A non-Activity context fails at once, before any configuration is read.
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onFail(
                        "Tapjoy SDK requires an Activity context to initialize.");
            }

            return;
        }

        Set<String> defaultSdkKeySet = new HashSet<>();
        Set<String> limitedSdkKeySet = new HashSet<>();
        boolean isDebugMode = false;
        // Sorts the trimmed AdIDs into default and limited sets by each configuration's
        // limitedConnect parameter; configurations with null params are skipped, empty keys are
        // dropped, and the sets absorb duplicates.
        for (AdapterConfiguration configuration : configurationList) {
            String sdkKey = configuration.getAdID();

            if (sdkKey != null) {
                sdkKey = sdkKey.trim();
            }

            Map<String, String> params = configuration.getMediationParams();
            if (params == null) {
                continue;
            }

            // Boolean.valueOf is true only for "true" in any letter case, so a missing, null or
            // other value counts as default connect.
            boolean limitedConnect = params.containsKey("limitedConnect") && Boolean.valueOf(params.get("limitedConnect"));
            if (!TextUtils.isEmpty(sdkKey)) {
                if (limitedConnect) {
                    limitedSdkKeySet.add(sdkKey);
                } else {
                    defaultSdkKeySet.add(sdkKey);
                }

                // The debug flag ends up as that of the last configuration with a non-empty key,
                // not a combination of all of them.
                isDebugMode = configuration.isDebugMode();
            }
        }

        Activity activity = (Activity) context;

        // Privacy comes from the first configuration only, whether or not it has a key; an empty
        // configurationList makes get(0) throw.
        applyPrivacySettings(activity, configurationList.get(0));

        // only the first sdkKey of each set is used
        String sdkKey = "";
        String limitedSdkKey = "";
        int count = defaultSdkKeySet.size();
        if (count > 0) {
            // HashSet iteration order does not follow list order, so with several keys the chosen
            // one is not fixed by the configurations' order.
            sdkKey = defaultSdkKeySet.iterator().next();
            if (count > 1) {
                logger.w("Multiple sdk key for default connect found. :" + defaultSdkKeySet.toString());
            }
        }

        count = limitedSdkKeySet.size();
        if (limitedSdkKeySet.size() > 0) {
            limitedSdkKey = limitedSdkKeySet.iterator().next();
            if (count > 1) {
                logger.w("Multiple sdk key for limited connect found. :" + limitedSdkKeySet.toString());
            }
        }

        // Copied into finals so the anonymous listeners below can capture them.
        final String limitedSdkKeyFinal = limitedSdkKey;
        final boolean isDebugModeFinal = isDebugMode;

        // The default connector (limited false) connects first and the limited one second in both
        // outcomes; an empty key skips its connect and counts as success. The outer listener gets
        // onSuccess only when both succeed; after a default failure it gets the default's message
        // if the limited connect succeeds, otherwise the limited one's.
        initializeSdk(activity, sdkKey, isDebugMode, false, new InitializationListener() {
            @Override
            public void onSuccess() {
                initializeConnector(TapjoyAdapter.this, (Activity) context, limitedSdkKeyFinal, isDebugModeFinal, true, new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String message) {

                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }
                });
            }

            @Override
            public void onFail(final String message) {
                logger.w("Failed to initialize Tapjoy SDK. " + message);

                initializeConnector(TapjoyAdapter.this, (Activity) context, limitedSdkKeyFinal, isDebugModeFinal, true, new InitializationListener() {
                    @Override
                    public void onSuccess() {
                        // the default connect failed, so report that failure
                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }

                    @Override
                    public void onFail(String message) {

                        if (listener != null) {
                            listener.onFail(message);
                        }
                    }
                });
            }
        });
    }

    public final void initializeSdk(Activity activity, String sdkKey, boolean isDebugMode, boolean limited, final InitializationListener callback) {
        // An empty key means that connector is not wanted, so success is reported without touching
        // the SDK; this lets initialize succeed when only one kind of key is configured.
        if (TextUtils.isEmpty(sdkKey)) {

            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        Tapjoy.setActivity(activity);

        // limited picks between the provider's two connectors; the callback only forwards the
        // connector's result.
        TapjoyConnector connector = TapjoyConnectorProvider.getInstance().getConnector(limited);
        connector.connect(activity, sdkKey, isDebugMode, new TapjoyConnector.InitializationListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }
                });
    }

    /**
     * Static forwarder to the adapter's initializeSdk; initialize uses it for the limited connect.
     */
    public static void initializeConnector(TapjoyAdapter adapter, Activity activity, String sdkKey, boolean isDebugMode, boolean limited, InitializationListener callback) {
        adapter.initializeSdk(activity, sdkKey, isDebugMode, limited, callback);
    }

    @Override
    public boolean prepare(
            Context context,
            AdapterConfiguration configuration,
            AdapterEventListener eventListener)
    {
        // Kept even when a later check makes prepare return false.
        this.configuration = configuration;
        this.eventListener = eventListener;

        sdkKey = configuration.getAdID();

        if (sdkKey != null) {
            sdkKey = sdkKey.trim();
        }

        // Checks run in this order: null params, empty key, empty placement name, non-Activity
        // context; each one logs a warning and returns false.
        Map<String, String> params = configuration.getMediationParams();
        if (params == null) {
            logger.w("mediationParams is null.");
            return false;
        }

        placementName = params.get("placement");

        if (placementName != null) {
            placementName = placementName.trim();
        }

        if (TextUtils.isEmpty(sdkKey)) {
            logger.w("Invalid SDK Key.");
            return false;
        }

        if (TextUtils.isEmpty(placementName)) {
            logger.w("Invalid Placement Name.");
            return false;
        }

        // Privacy settings and limitedConnect are applied only for an Activity context; otherwise
        // limitedConnect keeps its earlier value and prepare fails.
        if (context instanceof Activity) {
            applyPrivacySettings((Activity)context, this.configuration);

            limitedConnect = false;
            if (params.containsKey("limitedConnect")) {
                limitedConnect = Boolean.valueOf(params.get("limitedConnect"));
            }
        }
        else {
            logger.w("Tapjoy requires an Activity context to initialize.");
            return false;
        }

        logger.d(String.format(
                "%s is prepared.\nsdkKey:%s\nplacementName:%s\nlimitedConnect:%s"
                , logTag
                , sdkKey
                , placementName
                , limitedConnect));

        return true;
    }

    /**
     * Only known settings are pushed to the SDK; an UNKNOWN leaves Tapjoy's current value as it
     * is.
     */
    public final void applyPrivacySettings(Activity activity, AdapterConfiguration configuration) {
        Tapjoy.setActivity(activity);

        // user consent setting
        if (configuration.getConsentStatus() != VAMPPrivacySettings.ConsentStatus.UNKNOWN) {
            // ACCEPTED gives consent "1"; any other known status gives "0".
            if (configuration.getConsentStatus() == VAMPPrivacySettings.ConsentStatus.ACCEPTED) {
                Tapjoy.getPrivacyPolicy().setUserConsent("1");
                logger.d("setUserConsent(1)");
            } else {
                Tapjoy.getPrivacyPolicy().setUserConsent("0");
                logger.d("setUserConsent(0)");
            }
        }

        // below consent age flag from the under-age and child-directed settings
        if (configuration.getUnderAgeOfConsent() != VAMPPrivacySettings.UnderAgeOfConsent.UNKNOWN
                || configuration.getChildDirected() != VAMPPrivacySettings.ChildDirected.UNKNOWN)
        {
            // True when either flag is TRUE; for example under-age UNKNOWN with child-directed
            // FALSE gives false, while under-age TRUE with child-directed FALSE gives true.
            boolean isBelowConsensAge = configuration.getUnderAgeOfConsent()
                    == VAMPPrivacySettings.UnderAgeOfConsent.TRUE ||
                    configuration.getChildDirected() == VAMPPrivacySettings.ChildDirected.TRUE ;
            Tapjoy.getPrivacyPolicy().setBelowConsentAge(isBelowConsensAge);
            logger.d("belowConsentAge(" + isBelowConsensAge + ")");
        }
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isReady() {
        // Ready needs all three: the connector chosen by limitedConnect connected, content
        // available and content ready; a null placement makes the last two false.
        boolean isValidConnector = TapjoyConnectorProvider.getInstance().getConnector(limitedConnect).isConnected();
        boolean isAvailable = isPlacementContentAvailable();
        boolean isContentReady = placement != null && placement.isContentReady();
        return isValidConnector && isAvailable && isContentReady;
    }

    public final boolean isPlacementContentAvailable() {
        return placement != null && placement.isContentAvailable();
    }

    @Override
    public void load(Context context) {
        // Without an Activity no connector call is made and code 2 with INVALID_PARAMETER is built
        // instead.
        if (!(context instanceof Activity)) {
            logger.w("Tapjoy SDK requires an Activity Context to load an ad.");

            if (eventListener != null) {
                new Event(2, getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "load",
                                VAMPError.INVALID_PARAMETER
                        ).setAdNetworkErrorMessage("Tapjoy SDK requires an Activity Context to load an ad.")
                                .build());
                PinkiePie.DianePie();
            }

            return;
        }

        TapjoyConnector connector = TapjoyConnectorProvider.getInstance().getConnector(limitedConnect);
        // A connected connector gets the placement requested at once, replacing any earlier
        // placement; otherwise it connects first with prepare's key and VAMP's global debug flag,
        // not the configuration's, and requests content in onSuccess.
        if (connector.isConnected()) {
            logger.d("isConnected:true");
            placement = TapjoyConnectorProvider.getInstance().getConnector(limitedConnect).getPlacement(placementName, placementListener);
            placement.requestContent();
        }
        else {
            connector.connect(
                    context,
                    sdkKey,
                    VAMP.isDebugMode(),
                    new TapjoyConnector.InitializationListener() {
                        @Override
                        public void onSuccess() {
                            logger.d("Tapjoy SDK initialized.");
                            requestPlacementContent();
                        }

                        @Override
                        public void onFail(String message) {
                            // Only logTag is formatted into the text; the connector's own failure
                            // message is not included.
                            String errorMessage = String.format(
                                    "Failed to initialize %s. " + "connector not found.",
                                    logTag
                            );

                            logger.w(errorMessage);

                            if (eventListener != null) {
                                new Event(2, getAdNetworkName(),
                                        new AdNetworkErrorInfo.Builder(
                                                "load",
                                                VAMPError.UNKNOWN
                                        ).setAdNetworkErrorMessage(errorMessage)
                                                .build());
                                PinkiePie.DianePie();
                            }
                        }
                    });
        }
    }

    public final void requestPlacementContent() {
        // Replaces placement with a new one from the connector chosen by limitedConnect, wired to
        // placementListener, then requests content; load's late-connect path and
        // TapjoyConnectListener both call it.
        placement = TapjoyConnectorProvider.getInstance().getConnector(limitedConnect).getPlacement(placementName, placementListener);
        placement.requestContent();
    }

    @Override
    public void show(Context context) {
        // With no placement (load never ran, or destroy cleared it) code 2 with INVALID_PARAMETER
        // is built.
        if (placement == null) {
            if (eventListener != null) {
                new Event(2, getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "show",
                                VAMPError.INVALID_PARAMETER
                        ).setAdNetworkErrorMessage("connector is null.")
                        .build());
                PinkiePie.DianePie();
            }

            return;
        }

        // Clearing before attaching videoListener keeps a completion from an earlier showing from
        // turning this showing's dismiss into code 16.
        videoCompleted = false;
        placement.setVideoListener(videoListener);
        PinkiePie.DianePie();
    }

}
