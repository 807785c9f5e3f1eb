/*
 * Connects the com.facebook.ads rewarded video SDK to the mediation Adapter interface. initialize
 * gathers the trimmed ad IDs of every configuration and hands them to the shared
 * FANInitializer.instance; prepare stores the configuration and listener, resolves placementId and
 * applies debug, test and mixed-audience flags to AdSettings; load then builds a RewardedVideoAd
 * for that placementId with adListener attached, and show plays it only after readiness and
 * invalidation checks. The placementId field is shared state read by load and by the listener's
 * filters, so prepare must run before load, and load before show.
 */
package jp.obnotia.vamp.mediation.fan;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.PinkiePie;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

public class FANAdapter implements Adapter {

    /**
     * Resolves to "FANAdapter"; it tags the logger and appears in the prepare log line.
     */
    public final String logTag = FANAdapter.class.getSimpleName();

    public final VAMPLogger logger = new VAMPLogger(logTag);

    /**
     * Written by both initialize, which leaves the last configuration's ID here, and prepare,
     * which overwrites it; load and the listener callbacks read whatever value prepare set last.
     */
    public String placementId;

    public AdapterConfiguration configuration;

    public AdapterEventListener eventListener;

    public RewardedVideoAd rewardedVideoAd;

    /**
     * Together these flags make the two end-of-video callbacks report once: closed stops the
     * second path, rewardCompleted picks which outcome is reported. Both start false.
     */
    public boolean rewardCompleted = false;
    public boolean closed = false;

    @Override
    public AdapterConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public String getAdNetworkName() {
        return "FAN";
    }

    @Override
    public String getAdNetworkVersion() {
        return "6.3.0";
    }

    @Override
    public String getAdapterVersion() {
        return "6.3.0.0";
    }

    @Override
    public boolean isSupported() {
        // Requires API level 19 (KITKAT) or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean isValid() {
        // Loads each SDK class by name, so an app built without the SDK gets false here instead of
        // a linkage error when the adapter is used.
        try {
            Class.forName("com.facebook.ads.Ad");
            Class.forName("com.facebook.ads.AdError");
            Class.forName("com.facebook.ads.AdSettings");
            Class.forName("com.facebook.ads.RewardedVideoAd");
            Class.forName("com.facebook.ads.RewardedVideoAdExtendedListener");
            Class.forName("com.facebook.ads.RewardedVideoAdListener");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void initialize(
            final Context context,
            final List<AdapterConfiguration> configurations,
            final InitializationListener initializationListener
    ) {

        if (context == null) {
            if (initializationListener != null) {
                initializationListener.onFail("Context is null.");
            }
            return;
        }

        // Each configuration adds exactly one entry, even a null ID, so this list is empty only
        // when configurations itself is empty.
        final ArrayList<String> placementIds = new ArrayList<>();

        for (final AdapterConfiguration configuration : configurations) {
            placementId = configuration.getAdID();
            if (placementId != null) {
                placementId = placementId.trim();
            }
            if (configuration.isTestMode()) {
                // String.format renders a null ID as "null", so in test mode a configuration
                // without an ID still yields a non-null prefixed entry.
                placementId = String.format("%s%s", "VID_HD_16_9_15S_APP_INSTALL#", placementId);
            }
            logger.d("placementId:" + placementId);
            placementIds.add(placementId);
        }

        if (placementIds.isEmpty()) {
            if (initializationListener != null) {
                initializationListener.onFail("No placement ID found.");
            }
            return;
        }

        // Lazily creates the shared initializer; later adapters reuse the same instance.
        if (FANInitializer.instance == null) {
            FANInitializer.instance = new FANInitializer();
        }

        FANInitializer.instance.initialize(context, placementIds, new FANInitializer.InitializationListener() {
            @Override
            public void onSuccess() {
                if (initializationListener != null) {
                    initializationListener.onSuccess();
                }
            }

            @Override
            public void onError(final String errorMessage) {
                // The SDK's message is appended to a fixed prefix, e.g. "Failed to initialize FAN.
                // timeout" for an error message "timeout".
                final String reason = "Failed to initialize FAN. " + errorMessage;
                if (initializationListener != null) {
                    initializationListener.onFail(reason);
                }
            }
        });
    }

    /**
     * Prepare for loading an ad.
     *
     * @param context       Context
     * @param configuration Passed adNetworkConfig
     * @param listener      Pass a status callback.
     * @return true if succeed
     */
    @Override
    public boolean prepare(
            final Context context,
            final AdapterConfiguration configuration,
            final AdapterEventListener listener
    ) {

        this.configuration = configuration;
        this.eventListener = listener;

        // Trim before the emptiness check so an ID of "  " becomes "" and prepare returns false.
        placementId = this.configuration.getAdID();
        if (placementId != null) {
            placementId = placementId.trim();
        }

        if (TextUtils.isEmpty(placementId)) {
            logger.w("placementId is null.");
            return false;
        }

        final boolean isTest = this.configuration.isTestMode();

        final boolean isDebug = this.configuration.isDebugMode();

        // The test prefix is added after validation, so the stored ID and every later placement
        // comparison use the prefixed form.
        if (isTest) {
            placementId = String.format("%s%s", "VID_HD_16_9_15S_APP_INSTALL#", placementId);
        }

        // Debug or Test
        if (isDebug) {
            // Only turns these SDK settings on; a configuration without debug or test mode leaves
            // any earlier global setting as it was.
            AdSettings.setDebugBuild(true);
        }

        if (isTest) {
            AdSettings.setTestMode(true);
            // for test
            logger.d(String.format("isTestMode:%s", AdSettings.isTestMode(context)));
        }

        // childDirected -> setMixedAudience
        if (this.configuration.getChildDirected() != VAMPPrivacySettings.ChildDirected.UNKNOWN) {
            // UNKNOWN leaves the SDK setting untouched; TRUE sets mixed audience to true, and
            // FALSE sets it to false.
            AdSettings.setMixedAudience(this.configuration.getChildDirected() == VAMPPrivacySettings.ChildDirected.TRUE);
            if (isDebug) {
                logger.d("isMixedAudience:" + AdSettings.isMixedAudience());
            }
        }

        logger.d(String.format("%s is prepared. \nplacementId:%s\n", this.logTag, this.placementId));

        return true;
    }

    @Override
    public boolean isReady() {
        // The null check covers calls before load and after destroy.
        return (rewardedVideoAd != null) && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void load(Context context) {
        // Each call creates a new ad object for the current placementId and replaces the field, so
        // prepare must already have set placementId.
        rewardedVideoAd = new RewardedVideoAd(context, placementId);

        // Attaching adListener here is what routes load, error, impression and close callbacks
        // back into this adapter.
        rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        PinkiePie.DianePie();
    }

    @Override
    public void show(Context context) {
        // Two guards run before showing: the ad must be loaded (error type NOT_LOADED_AD), then it
        // must not be invalidated (error type ADNETWORK_ERROR). Both return without showing.
        if (!isReady()) {
            logger.e("Check if rewardedVideoAd has been loaded successfully.");
            if (eventListener != null) {
                final VAMPError error = VAMPError.NOT_LOADED_AD;
                // The Event is built only when prepare supplied a listener.
                new Event(
                        2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("show",
                        error).setAdNetworkErrorMessage("Check if rewardedVideoAd has been loaded successfully.").build()
                );
                PinkiePie.DianePie();
            }
            return;
        }

        if (rewardedVideoAd.isAdInvalidated()) {
            logger.e("isAdInvalidated is true. Check if ad is already expired or invalidated, and do not show ad if that is the case. You will not get paid to show an invalidated ad.");
            if (eventListener != null) {
                final VAMPError error = VAMPError.ADNETWORK_ERROR;
                new Event(
                        2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("show",
                        error).setAdNetworkErrorMessage("isAdInvalidated is true. Check if ad is already expired or invalidated, and do not show ad if that is the case. You will not get paid to show an invalidated ad.").build()
                );
                PinkiePie.DianePie();
            }
            return;
        }

        logger.d("video duration:" + rewardedVideoAd.getVideoDuration());

        // Reached only when the ad is loaded and still valid; the show config uses SDK defaults.
        rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
    }

    @Override
    public void destroy() {
        // Clearing the field makes isReady return false afterwards and makes a repeated destroy do
        // nothing.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Created with the adapter and shared by every ad that load builds, so each callback that
     * receives an Ad compares its placement against the current placementId.
     */
    public final RewardedVideoAdListener adListener = new RewardedVideoAdExtendedListener() {

        @Override
        public void onError(final Ad ad, final AdError adError) {
            logger.d(String.format("onError called. placementId=%s errorCode=%s errorMessage=%s", ad.getPlacementId(), adError.getErrorCode(), adError.getErrorMessage()));
            // Errors for another placement are ignored; a load failure for this placement is
            // translated below.
            if (!ad.getPlacementId().equals(placementId)) {
                return;
            }
            final String errorCode;
            // Maps SDK error codes to names for the error info, e.g. 2000 becomes
            // "SERVER_ERROR_CODE"; an unlisted code such as 5000 becomes "Unknown Error:5000".
            switch (adError.getErrorCode()) {
                case 1000:
                    errorCode = "NETWORK_ERROR_CODE";
                    break;
                case 1001:
                    errorCode = "NO_FILL_ERROR_CODE";
                    break;
                case 1002:
                    errorCode = "LOAD_TOO_FREQUENTLY_ERROR_CODE";
                    break;
                case 2000:
                    errorCode = "SERVER_ERROR_CODE";
                    break;
                case 2001:
                    errorCode = "INTERNAL_ERROR_CODE";
                    break;
                case 2002:
                    errorCode = "CACHE_ERROR_CODE";
                    break;
                case 2003:
                    errorCode = "INTERNAL_ERROR_2003";
                    break;
                case 2004:
                    errorCode = "INTERNAL_ERROR_2004";
                    break;
                case 2006:
                    errorCode = "INTERNAL_ERROR_2006";
                    break;
                case 2009:
                    errorCode = "INTERSTITIAL_AD_TIMEOUT";
                    break;
                case 2008:
                    errorCode = "REMOTE_ADS_SERVICE_ERROR";
                    break;
                case 2100:
                    errorCode = "BROKEN_MEDIA_ERROR_CODE";
                    break;
                case 3001:
                    errorCode = "MEDIATION_ERROR_CODE";
                    break;
                case 6001:
                    errorCode = "MEDIAVIEW_MISSING_ERROR_CODE";
                    break;
                case 6002:
                    errorCode = "ICONVIEW_MISSING_ERROR_CODE";
                    break;
                case 6003:
                    errorCode = "AD_ASSETS_UNSUPPORTED_TYPE_ERROR_CODE";
                    break;
                case 7001:
                    errorCode = "SHOW_CALLED_BEFORE_LOAD_ERROR_CODE";
                    break;
                case 7002:
                    errorCode = "LOAD_CALLED_WHILE_SHOWING_AD";
                    break;
                case 7003:
                    errorCode = "CLEAR_TEXT_SUPPORT_NOT_ALLOWED";
                    break;
                case 7004:
                    errorCode = "INCORRECT_STATE_ERROR";
                    break;
                case 7005:
                    errorCode = "MISSING_DEPENDENCIES_ERROR";
                    break;
                case 7006:
                    errorCode = "API_NOT_SUPPORTED";
                    break;
                case 7007:
                    errorCode = "NATIVE_AD_IS_NOT_LOADED";
                    break;
                default:
                    errorCode = "Unknown Error:" + adError.getErrorCode();
                    break;
            }
            logger.d("errorCode:" + errorCode);
            if (eventListener != null) {
                // Only the SDK's no-fill code is classed as NO_ADSTOCK; every other code,
                // including unknown ones, becomes ADNETWORK_ERROR.
                final VAMPError error = adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE ? VAMPError.NO_ADSTOCK : VAMPError.ADNETWORK_ERROR;
                new Event(
                        2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onError", error).setAdNetworkErrorCode(errorCode).setAdNetworkErrorMessage(adError.getErrorMessage()).build()
                );
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onAdLoaded(final Ad ad) {
            logger.d("onAdLoaded called. placementId=" + ad.getPlacementId());
            // Same placement filter as in onError, so a load of another placement does not produce
            // an Event here.
            if (!ad.getPlacementId().equals(placementId)) {
                // This callback not be called with other placementId.
                return;
            }
            if (eventListener != null) {
                new Event(1, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onAdClicked(final Ad ad) {
            logger.d("onAdClicked called. placementId=" + ad.getPlacementId());
            if (!ad.getPlacementId().equals(placementId)) {
                // This callback not be called with other placementId.
                return;
            }
            if (eventListener != null) {
                new Event(64, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // This local shadows the field, which is why the comparison below qualifies it as
            // FANAdapter.this.placementId.
            final String placementId = ad.getPlacementId();
            logger.d("onLoggingImpression called. placementId=" + placementId);
            if (!placementId.equals(FANAdapter.this.placementId)) {
                // This callback not be called with other placementId.
                return;
            }
            if (eventListener != null) {
                new Event(4, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Unlike the Ad callbacks, this one has no placement filter, since it receives no Ad.
            logger.d("onRewardedVideoCompleted called.");
            if (eventListener != null) {
                new Event(40, getAdNetworkName());
                PinkiePie.DianePie();
            }
            // Set after the Event so that the later close callback sees the completion and takes
            // the non-error branch.
            rewardCompleted = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            logger.d("onRewardedVideoClosed called");
            // Whichever of this method and onRewardedVideoActivityDestroyed runs first reports the
            // outcome; the other then returns here.
            if (closed) {
                return;
            }
            closed = true;
            // Example: closing before completion builds the USER_CANCEL error Event; completion
            // followed by close builds Event 16 instead.
            if (!rewardCompleted) {
                if (eventListener != null) {
                    final VAMPError error = VAMPError.USER_CANCEL;
                    new Event(
                            18, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onRewardedVideoClosed",
                            error).setAdNetworkErrorMessage("onRewardedVideoCompleted was not called before closing an endcard.").build()
                    );
                    PinkiePie.DianePie();
                }
            } else if (eventListener != null) {
                new Event(16, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewardedVideoActivityDestroyed() {
            logger.d("onRewardedVideoActivityDestroyed called.");
            // Shares the closed flag with onRewardedVideoClosed, so a destroy after a close
            // reports nothing more.
            if (closed) {
                return;
            }
            closed = true;
            // Without a prior completion this path records ADNETWORK_ERROR rather than
            // USER_CANCEL, which keeps an activity teardown apart from a user close.
            if (!rewardCompleted) {
                if (eventListener != null) {
                    final VAMPError error = VAMPError.ADNETWORK_ERROR;
                    new Event(
                            18, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onRewardedVideoActivityDestroyed",
                            error).setAdNetworkErrorMessage("NO onRewardedVideoCompleted when endcard is closed. ").build()
                    );
                    PinkiePie.DianePie();
                }
            } else if (eventListener != null) {
                new Event(16, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }
    };
}
