/*
 * Connects the mediation framework's Adapter contract to the FiveAd rewarded-video SDK. prepare
 * stores the configuration and listener, reads and trims the app ID and the "slotId" mediation
 * parameter, and on first use initializes the FiveAd singleton with privacy flags taken from the
 * configuration. load then needs an Activity to create a FiveAdVideoReward for that slot and start
 * an asynchronous load. SDK notifications arrive through the shared adListener, which filters them
 * by slotId and builds numbered Event objects for start, load, view-through, click, close and
 * error. isReady, show and destroy all work on the single rewardAd field, so the expected order is
 * prepare, load, isReady, show.
 */
package jp.obnotia.vamp.mediation.lineads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.PinkiePie;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdAgeRating;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.NeedChildDirectedTreatment;
import com.five_corp.ad.NeedGdprNonPersonalizedAdsTreatment;

import java.util.EnumSet;
import java.util.List;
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

/**
 * One instance serves one slot at a time: each prepare overwrites slotId, appId and the stored
 * configuration, and each load replaces rewardAd.
 */
public class LINEAdsAdapter implements Adapter {
    /**
     * The simple class name is both the logger tag and the prefix of the "is prepared" log
     * message.
     */
    public final String logTag = LINEAdsAdapter.class.getSimpleName();
    public final VAMPLogger logger = new VAMPLogger(logTag);
    /**
     * Holds the trimmed slot ID once prepare accepts it; every reporting callback compares the
     * SDK's slot ID against this value.
     */
    public String slotId;
    public String appId;
    public AdapterEventListener adEventListener;
    public AdapterConfiguration adapterConfiguration;
    /**
     * Stays null until load creates an ad and becomes null again after destroy; isReady treats
     * null as not ready.
     */
    public FiveAdVideoReward rewardAd = null;

    public LINEAdsAdapter() {
    }

    @Override
    public boolean isSupported() {
        // Only API level 21 (Lollipop) and above is supported.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @Override
    public boolean isValid() {
        // Each SDK class is looked up by name, so if any one of them is absent from the build the
        // adapter reports itself invalid instead of failing later at first use.
        try {
            Class.forName("com.five_corp.ad.CreativeType");
            Class.forName("com.five_corp.ad.FiveAd");
            Class.forName("com.five_corp.ad.FiveAdAgeRating");
            Class.forName("com.five_corp.ad.FiveAdConfig");
            Class.forName("com.five_corp.ad.FiveAdFormat");
            Class.forName("com.five_corp.ad.FiveAdInterface");
            Class.forName("com.five_corp.ad.FiveAdListener");
            Class.forName("com.five_corp.ad.FiveAdState");
            Class.forName("com.five_corp.ad.FiveAdVideoReward");
            Class.forName("com.five_corp.ad.NeedChildDirectedTreatment");
            Class.forName("com.five_corp.ad.NeedGdprNonPersonalizedAdsTreatment");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getAdNetworkName() {
        return "LINEAds";
    }

    @Override
    public String getAdNetworkVersion() {
        // The singleton is asked for its version only after FiveAd has been initialized; before
        // the first successful prepare this returns "Unknown".
        return FiveAd.isInitialized() ? String.valueOf(FiveAd.getSingleton().getVersion()) : "Unknown";
    }

    @Override
    public String getAdapterVersion() {
        return "20210317.0";
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return adapterConfiguration;
    }

    @Override
    public void initialize(Context context, List<AdapterConfiguration> list, InitializationListener initializationListener) {
        if (initializationListener != null) {
            initializationListener.onSuccess();
        }
    }

    @Override
    public boolean prepare(Context context, AdapterConfiguration adapterConfiguration, AdapterEventListener adEventListener) {
        // The listener and configuration are stored before any validation, so they stay set even
        // when prepare returns false.
        this.adEventListener = adEventListener;
        this.adapterConfiguration = adapterConfiguration;

        // Without mediation parameters no slot ID can be read, so prepare fails.
        Map<String, String> mediationParams = adapterConfiguration.getMediationParams();
        if (mediationParams == null) {
            logger.w("invalid parameter. mediationParams is null.");
            return false;
        }

        // Both IDs are trimmed before the emptiness checks, e.g. an app ID of "  123 " becomes
        // "123", while a value made only of spaces becomes "" and is rejected.
        appId = adapterConfiguration.getAdID();
        slotId = mediationParams.get("slotId");
        if (appId != null) {
            appId = appId.trim();
        }
        if (slotId != null) {
            slotId = slotId.trim();
        }
        if (TextUtils.isEmpty(appId)) {
            logger.w("Invalid App ID.");
            return false;
        }
        if (TextUtils.isEmpty(slotId)) {
            logger.w("Invalid Slot ID.");
            return false;
        }

        // FiveAd is a process-wide singleton, so only the first successful prepare sets its app
        // ID, test flag and privacy options; later prepares reuse that setup even if their values
        // differ.
        if (!FiveAd.isInitialized()) {
            FiveAdConfig config = new FiveAdConfig(appId);
            // Only the rewarded-video format is requested from the SDK.
            config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD);
            config.isTest = this.adapterConfiguration.isTestMode();
            logger.d("FiveAdConfig isTest:" + config.isTest);

            // A privacy option is written only when its setting is known; for UNKNOWN the config
            // keeps its default. A TRUE under-age setting maps to ALL_AGE, and any other known
            // value maps to AGE_18_AND_OVER.
            if (this.adapterConfiguration.getUnderAgeOfConsent() != VAMPPrivacySettings.UnderAgeOfConsent.UNKNOWN) {
                config.fiveAdAgeRating = this.adapterConfiguration.getUnderAgeOfConsent() == VAMPPrivacySettings.UnderAgeOfConsent.TRUE
                        ? FiveAdAgeRating.ALL_AGE : FiveAdAgeRating.AGE_18_AND_OVER;
                logger.d("fiveAdAgeRating=" + config.getFiveAdAgeRating());
            }
            // The guard reads the configuration's consent status, but the value is taken from the
            // static VAMPPrivacySettings.getConsentStatus(): ACCEPTED gives FALSE and any other
            // status gives TRUE.
            if (this.adapterConfiguration.getConsentStatus() != VAMPPrivacySettings.ConsentStatus.UNKNOWN) {
                // 同意済みなら非パーソナライズ広告の扱いは不要
                config.needGdprNonPersonalizedAdsTreatment =
                        (VAMPPrivacySettings.getConsentStatus() == VAMPPrivacySettings.ConsentStatus.ACCEPTED)
                                ? NeedGdprNonPersonalizedAdsTreatment.FALSE : NeedGdprNonPersonalizedAdsTreatment.TRUE;
                logger.d("needGdprNonPersonalizedAdsTreatment=" + config.getNeedGdprNonPersonalizedAdsTreatment());
            }
            // A TRUE child-directed setting maps to NeedChildDirectedTreatment.TRUE; any other
            // known value maps to FALSE.
            if (this.adapterConfiguration.getChildDirected() != VAMPPrivacySettings.ChildDirected.UNKNOWN) {
                config.needChildDirectedTreatment =
                        this.adapterConfiguration.getChildDirected() == VAMPPrivacySettings.ChildDirected.TRUE ?
                                NeedChildDirectedTreatment.TRUE : NeedChildDirectedTreatment.FALSE;
                logger.d("needChildDirectedTreatment=" + config.getNeedChildDirectedTreatment());
            }

            logger.d("Initializes FiveAd.");
            // Initialization happens before prepare returns true, so the later getVersion call and
            // the ad creation in load see an initialized singleton.
            FiveAd.initialize(context, config);
        }

        logger.d(String.format("%s is prepared. \nappId:%s\nslotId:%s", logTag, appId, slotId));
        return true;
    }

    @Override
    public void load(Context context) {
        // An Activity is required because it is passed to the FiveAdVideoReward constructor below;
        // any other context produces an INVALID_PARAMETER error info, event code 2, and a return
        // without creating an ad.
        if (!(context instanceof Activity)) {
            String message = String.format("%s requires an Activity context to load an ad.", getAdNetworkName());
            logger.w(message);

            // The error Event is built and PinkiePie.DianePie() is called only when prepare has
            // stored a listener.
            if (adEventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder("load", VAMPError.INVALID_PARAMETER)
                        .setAdNetworkErrorMessage(message)
                        .build();
                new Event(2, getAdNetworkName(), errorInfo);
                PinkiePie.DianePie();
            }
            return;
        }

        // A null configuration means prepare never ran, so slotId was never set; this takes the
        // same error path with its own message.
        if(adapterConfiguration == null){
            if (adEventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder("load", VAMPError.INVALID_PARAMETER)
                        .setAdNetworkErrorMessage("adapterConfiguration must not be null.")
                        .build();
                new Event(2, getAdNetworkName(), errorInfo);
                PinkiePie.DianePie();
            }
            return;
        }

        Activity activity = (Activity)context;
        // Each load creates a new ad object and drops any previous one, and adListener is attached
        // before loading starts.
        rewardAd = new FiveAdVideoReward(activity, slotId);
        rewardAd.setListener(adListener);
        // The result comes back asynchronously through onFiveAdLoad or onFiveAdError, not from
        // this call.
        rewardAd.loadAdAsync();
    }


    @Override
    public boolean isReady() {
        // The ad counts as ready only in the LOADED state, so it is still false while a load is in
        // progress or after an error.
        return (rewardAd != null && rewardAd.getState() == FiveAdState.LOADED);
    }

    @Override
    public void show(Context context) {
        // Depends on load having created rewardAd; the context argument is not used.
        rewardAd.show();
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; the FiveAd singleton stays initialized for later
        // prepares.
        rewardAd = null;
    }

    /**
     * A single listener instance is attached to every ad this adapter creates. Each callback logs
     * its name and, in debug mode, the ad details. The callbacks that report anything first drop
     * notifications whose slot ID is null or differs from the adapter's current slotId.
     */
    public final FiveAdListener adListener = new FiveAdListener() {
        @Override
        public void onFiveAdStart(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdStart called.");

            // The outer field is copied to a local and null-checked, because a callback can run on
            // an adapter that was never prepared.
            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();
            // The local named fiveAdTag holds the slot ID, not the tag. With slotId "A", a
            // notification for slot "B" returns here and produces no Event.
            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            if (adEventListener != null) {
                // Start of playback is reported as event code 4.
                new Event(4, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFiveAdLoad(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdLoad called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();
            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            if (adEventListener != null) {
                // Load completion is reported as event code 1; isReady then sees the LOADED state.
                new Event(1, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFiveAdImpressionImage(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdImpressionImage called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            // onFiveAdImpressionImage は処理しない
        }

        @Override
        public void onFiveAdReplay(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdReplay called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            // onFiveAdReplay は処理しない
        }

        @Override
        public void onFiveAdPause(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdPause called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }
            // onFiveAdPause は処理しない
        }

        @Override
        public void onFiveAdResume(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdResume called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            // onFiveAdResume は処理しない
        }


        @Override
        public void onFiveAdStall(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdStall called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }
            // onFiveAdStall は処理しない
        }

        @Override
        public void onFiveAdRecover(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdRecover called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            // onFiveAdRecover は処理しない
        }

        @Override
        public void onFiveAdViewThrough(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdViewThrough called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();
            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            if (adEventListener != null) {
                // Watching through is reported as event code 8.
                new Event(8, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFiveAdClick(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdClick called");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();
            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            if (adEventListener != null) {
                // Clicks are reported as event code 64.
                new Event(64, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFiveAdClose(FiveAdInterface fiveAdInterface) {
            logger.d("onFiveAdClose called.");

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();
            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            // The ad's state at close decides the outcome: any state other than ERROR gives event
            // code 48, while ERROR gives an ADNETWORK_ERROR info with "Invalid state." and event
            // code 18.
            if (fiveAdInterface.getState() != FiveAdState.ERROR) {
                if (adEventListener != null) {
                    new Event(48, getAdNetworkName());
                    PinkiePie.DianePie();
                }
                return;
            }

            // failed: invalid state
            if (adEventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder("onFiveAdClose", VAMPError.ADNETWORK_ERROR)
                        .setAdNetworkErrorMessage("Invalid state.")
                        .build();
                new Event(18, getAdNetworkName(), errorInfo);
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFiveAdError(FiveAdInterface fiveAdInterface, FiveAdListener.ErrorCode errorCode) {
            logger.d("onFiveAdError called. errorCode：" + errorCode);

            AdapterConfiguration adapterConfiguration = LINEAdsAdapter.this.adapterConfiguration;
            if (adapterConfiguration != null && adapterConfiguration.isDebugMode()){
                logAdInfo(fiveAdInterface);
            }

            String fiveAdTag = fiveAdInterface.getSlotId();

            if (fiveAdTag == null || !fiveAdTag.equals(slotId)) {
                // 他のスロットの通知は無視する
                return;
            }

            // Only NO_FILL becomes NO_ADSTOCK, and every other SDK code stays ADNETWORK_ERROR. The
            // raw code and the ad state are kept in the error info, which is sent with event code
            // 2, the same code load uses for its own failures.
            VAMPError vampError = VAMPError.ADNETWORK_ERROR;
            if(errorCode.equals(ErrorCode.NO_FILL)){
                vampError = VAMPError.NO_ADSTOCK;
            }

            if (adEventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder("onFiveAdError", vampError)
                        .setAdNetworkErrorCode(errorCode.toString())
                        .setAdNetworkErrorMessage("state:" + fiveAdInterface.getState())
                        .build();
                new Event(2, getAdNetworkName(), errorInfo);
                PinkiePie.DianePie();
            }
        }
    };

    /**
     * Builds one multi-line debug message and prints null fields as empty text. The state line
     * appears only when the tag is null, in the tag's place; for example, a tag "t1" prints
     * "fiveAdTag: t1" and no state line.
     */
    public final void logAdInfo(FiveAdInterface fiveAdInterface) {
        String slotId = fiveAdInterface.getSlotId();
        Enum<?> creativeType = fiveAdInterface.getCreativeType();
        boolean isSoundEnabled = fiveAdInterface.isSoundEnabled();
        String fiveAdTag = fiveAdInterface.getFiveAdTag();
        FiveAdState fiveAdState = fiveAdInterface.getState();

        String message = "FiveAdInterface:"
                + "\nslotId: " + (slotId == null ? "" : slotId)
                + "\ncreativeType: " + (creativeType == null ? "" : creativeType.toString())
                + "\nisSoundEnabled: " + isSoundEnabled
                + "\nfiveAdTag: " + (fiveAdTag == null ? ("\nstate: " + (fiveAdState == null ? "" : fiveAdState)) : fiveAdTag);
        logger.d(message);
    }
    
}
