/*
 * Connects the Pangle rewarded-video SDK to the mediation Adapter contract. prepare must run
 * first: it stores the configuration and listener and extracts a trimmed appId and codeId, failing
 * if either is blank. initialize and load both go through initSdk, which a static flag limits to
 * one SDK setup per process. load then requests one rewarded video, and the load listener stores
 * the result in rewardVideoAd, which isReady and show depend on. show attaches the interaction
 * listener, whose onVideoComplete sets the rewarded flag that onAdClose later reads to choose
 * between two outcome events.
 */
package jp.obnotia.vamp.mediation.pangle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.PinkiePie;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

public class PangleAdapter implements Adapter {

    /**
     * Static, so every adapter instance shares it; once set, later initSdk calls return early and
     * ignore their configuration's values.
     */
    public static boolean sdkInitialized;

    public String appId;

    public String codeId;

    /**
     * Set only by the load listener and cleared by destroy; non-null means an ad is ready to show.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Starts false; onVideoComplete sets it and onAdClose reads it to choose which event to build.
     */
    public boolean rewarded = false;

    public final String tag = PangleAdapter.class.getSimpleName();

    public final VAMPLogger logger = new VAMPLogger(tag);

    /**
     * Null until prepare runs; load dereferences it without a check, so prepare must be called
     * before load.
     */
    public AdapterConfiguration configuration;

    public AdapterEventListener eventListener;

    /**
     * Builds the SDK config from the configuration's ad ID and debug flag, adding privacy values
     * only when they are known, then initializes the SDK once per process.
     */
    public final void initSdk(final Context context, final AdapterConfiguration configuration) {
        if (sdkInitialized) {
            return;
        }

        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(configuration.getAdID())
                .debug(configuration.isDebugMode());

        // TRUE maps to 1 and FALSE to 0; UNKNOWN leaves coppa unset on the builder.
        if (configuration.getChildDirected() != VAMPPrivacySettings.ChildDirected.UNKNOWN) {
            int coppa = configuration.getChildDirected() == VAMPPrivacySettings.ChildDirected.TRUE ? 1 : 0;
            builder.coppa(coppa);
        }

        // The value follows denial rather than consent: DENIED gives 1, and any other known status
        // gives 0; UNKNOWN sets nothing.
        if (configuration.getConsentStatus() != VAMPPrivacySettings.ConsentStatus.UNKNOWN) {
            int gdpr = configuration.getConsentStatus() == VAMPPrivacySettings.ConsentStatus.DENIED ? 1 : 0;
            builder.setGDPR(gdpr);
        }

        TTAdSdk.init(context, builder.build());

        // Set only after init returns, so an exception thrown by TTAdSdk.init leaves the flag
        // false and a later call tries again.
        sdkInitialized = true;
    }

    @Override
    public void destroy() {
        // Dropping the reference makes isReady false, so show refuses until another load succeeds.
        rewardVideoAd = null;
    }

    @Override
    public String getAdNetworkName() {
        return "Pangle";
    }

    @Override
    public String getAdapterVersion() {
        return "3.4.1.1.0";
    }

    @Override
    public String getAdNetworkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void initialize(final Context context, final List<AdapterConfiguration> configurations, final InitializationListener listener) {
        // An empty list fails at once, reported only if a listener exists, without touching the
        // SDK.
        if (configurations.isEmpty()) {
            if (listener != null) {
                listener.onFail("configurations is empty.");
            }
            return;
        }

        // Only the first configuration is used, and only when a listener is supplied; with a null
        // listener the SDK is left to be initialized by load.
        if (listener != null) {
            initSdk(context, configurations.get(0));
            listener.onSuccess();
        }
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public boolean isSupported() {
        // Requires API level 21 or newer; the lint suppression silences the warning lint raises
        // when the project's minimum SDK already guarantees this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public boolean isValid() {
        // Probes each SDK class the adapter uses by name, so a missing library shows up here as
        // false rather than as a class-loading error during load or show.
        try {
            Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConstant");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Class.forName("com.bytedance.sdk.openadsdk.TTRewardVideoAd");
            return true;
        } catch (final ClassNotFoundException ignored) {
            return false;
        }
    }

    @Override
    public void load(final Context context) {
        // initSdk does nothing after its first call, so the privacy values below are pushed
        // through the SDK's static setters on every load to reflect the current configuration.
        initSdk(context, configuration);

        if (configuration.getChildDirected() != VAMPPrivacySettings.ChildDirected.UNKNOWN) {
            int coppa = configuration.getChildDirected() == VAMPPrivacySettings.ChildDirected.TRUE ? 1 : 0;
            TTAdSdk.setCoppa(coppa);
        }

        if (configuration.getConsentStatus() != VAMPPrivacySettings.ConsentStatus.UNKNOWN) {
            int gdpr = configuration.getConsentStatus() == VAMPPrivacySettings.ConsentStatus.DENIED ? 1 : 0;
            TTAdSdk.setGdpr(gdpr);
        }

        // Landscape maps to 2, anything else to 1 (portrait)
        final Resources resources = context.getResources();
        // A null Resources also falls back to 1.
        final int orientation = (resources != null && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
        // Requests exactly one ad for the codeId parsed in prepare, with deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(orientation)
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // The result arrives later on rewardVideoLoadListener; this method returns before any ad
        // is stored.
        adNative.loadRewardVideoAd(adSlot, rewardVideoLoadListener);
    }

    @Override
    public boolean prepare(final Context context, final AdapterConfiguration configuration, final AdapterEventListener eventListener) {
        // Stored before validation, so both fields stay set even when prepare returns false.
        this.configuration = configuration;
        this.eventListener = eventListener;

        // appId
        appId = configuration.getAdID();
        // Trimming and then re-checking makes a whitespace-only ID such as "   " empty, so it is
        // rejected, while "  abc " becomes "abc".
        if (!TextUtils.isEmpty(appId)) {
            appId = appId.trim();
        }
        if (TextUtils.isEmpty(appId)) {
            logger.w(String.format("Failed to prepare %s. Invalid AppId.", tag));
            return false;
        }

        // codeId comes from this map under the key "codeId"; a missing map or a blank value fails
        // preparation.
        final Map<String, String> mediationParams = this.configuration.getMediationParams();
        if (mediationParams == null) {
            logger.w("mediationParams is null.");
            return false;
        }

        // codeId
        codeId = mediationParams.get("codeId");
        if (!TextUtils.isEmpty(codeId)) {
            codeId = codeId.trim();
        }
        if (TextUtils.isEmpty(codeId)) {
            logger.w(String.format("Failed to prepare %s. Invalid codeId.", tag));
            return false;
        }

        // Only appId is logged here, not codeId.
        logger.d(String.format("%s is prepared.\nappId:%s", tag, appId));
        return true;
    }

    @Override
    public void show(final Context context) {
        // The Activity check comes first because showRewardVideoAd below needs an Activity; any
        // other context fails with an INVALID_PARAMETER error under event code 2.
        if (!(context instanceof Activity)) {
            final String errorMessage = "Failed to show an ad from Pangle: Pangle requires an Activity context to show an ad.";
            logger.w(errorMessage);
            if (eventListener != null) {
                new Event(
                        2,
                        getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "show",
                                VAMPError.INVALID_PARAMETER)
                                .setAdNetworkErrorMessage(errorMessage)
                                .build()
                );
                PinkiePie.DianePie();
            }
            return;
        }

        // Without a loaded ad the call fails with NOT_LOADED_AD under the same event code 2.
        if (!isReady()) {
            final String errorMessage = "Failed to show an ad from Pangle: rewardVideoAd is not loaded.";
            logger.w(errorMessage);
            if (eventListener != null) {
                new Event(
                        2,
                        getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "show",
                                VAMPError.NOT_LOADED_AD)
                                .setAdNetworkErrorMessage(errorMessage)
                                .build()
                );
                PinkiePie.DianePie();
            }
            return;
        }

        logger.d("interactionType: " + rewardVideoAd.getInteractionType());
        logger.d("rewardVideoAdType: " + rewardVideoAd.getRewardVideoAdType());

        // The interaction listener is attached on each show, just before display, so playback
        // callbacks act on this adapter's fields.
        rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
        rewardVideoAd.setShowDownLoadBar(false);
        rewardVideoAd.showRewardVideoAd((Activity) context); // cast context into Activity
    }

    /**
     * Handles load callbacks; an SDK error becomes an ADNETWORK_ERROR carrying the SDK's numeric
     * code as a string together with its message.
     */
    public final TTAdNative.RewardVideoAdListener rewardVideoLoadListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(final int code, final String message) {
            logger.d(String.format(Locale.getDefault(), "onError called. code=%d, message=%s", code, message));
            if (eventListener != null) {
                new Event(
                        2,
                        getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "onError",
                                VAMPError.ADNETWORK_ERROR)
                                .setAdNetworkErrorCode(String.valueOf(code))
                                .setAdNetworkErrorMessage(message)
                                .build()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
            logger.d("onRewardVideoAdLoad called.");
            // Storing the ad here is what makes isReady return true.
            rewardVideoAd = ad;

            if (eventListener != null) {
                new Event(
                        1,
                        getAdNetworkName()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewardVideoCached() {
            // Caching completion is only logged; readiness was already signalled when the ad
            // loaded.
            logger.d("onRewardVideoCached called.");
        }
    };

    /**
     * Handles playback callbacks; each one builds an Event tagged with the network name, but only
     * when prepare received an event listener.
     */
    public final TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdClose() {
            logger.d("onAdClose called.");
            if (eventListener != null) {
                // A completed video produces event 16; otherwise the close counts as USER_CANCEL
                // under event 18. For example, a user who closes before onVideoComplete fires gets
                // 18.
                if (rewarded) {
                    new Event(
                            16,
                            getAdNetworkName()
                    );
                } else {
                    new Event(
                            18,
                            getAdNetworkName(),
                            new AdNetworkErrorInfo.Builder(
                                    "onAdClose",
                                    VAMPError.USER_CANCEL)
                                    .setAdNetworkErrorMessage("User Cancel")
                                    .build()
                    );
                }
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onAdShow() {
            logger.d("onAdShow called.");
            if (eventListener != null) {
                new Event(
                        4,
                        getAdNetworkName()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            logger.d("onAdVideoBarClick called.");
            if (eventListener != null) {
                new Event(
                        64,
                        getAdNetworkName()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewardVerify(final boolean rewardVerify, final int rewardAmount, final String rewardName) {
            logger.d(String.format(Locale.getDefault(), "onRewardVerify called. rewardVerify=%s, rewardAmount=%d, rewardName=%s", rewardVerify, rewardAmount, rewardName));
            // A failed verification, where rewardVerify is false, is only logged.
            if (rewardVerify && eventListener != null) {
                new Event(32, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onSkippedVideo() {
            logger.d("onSkippedVideo called.");
            if (eventListener != null) {
                // A skip is reported as USER_CANCEL under code 2, labelled "onAdClose" like the
                // close path.
                new Event(
                        2,
                        getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "onAdClose",
                                VAMPError.USER_CANCEL)
                                .setAdNetworkErrorMessage("User Cancel")
                                .build()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onVideoComplete() {
            logger.d("onVideoComplete called.");
            // Recorded before the listener check so that onAdClose can later choose event 16.
            rewarded = true;
            if (eventListener != null) {
                new Event(8, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onVideoError() {
            logger.d("onVideoError called.");
            if (eventListener != null) {
                // This callback supplies no SDK code or message, so the error info carries only
                // the ADNETWORK_ERROR type.
                new Event(
                        2,
                        getAdNetworkName(),
                        new AdNetworkErrorInfo.Builder(
                                "onVideoError",
                                VAMPError.ADNETWORK_ERROR)
                                .build()
                );
                PinkiePie.DianePie();
            }
        }
    };
}
