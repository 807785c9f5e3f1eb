/*
 * Connects the maio video SDK to the mediation Adapter contract. prepare reads and trims the media
 * and zone IDs. load then takes one of three paths: it initializes the SDK, reports an ad that is
 * already available, or reports that there is no stock. show plays the zone. The SDK reports
 * through one process-wide listener, so every zone-bearing callback ignores zones other than this
 * instance's zoneId, and the static registeredListener records whose listener is installed so that
 * destroy removes only its own. prepare must run before load or show, because both read the
 * configuration or zoneId it sets.
 */
package jp.obnotia.vamp.mediation.maio;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.PinkiePie;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListenerInterface;
import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

public class MaioAdapter implements Adapter {

    public final String tag;
    public final VAMPLogger logger;
    public AdapterConfiguration configuration;
    public AdapterEventListener listener;

    /**
     * Static, so it is shared by every instance. Once the SDK has reported initialization or any
     * can-show change, later loads skip MaioAds.init and decide by canShow alone.
     */
    public static boolean initialized = false;

    /**
     * Holds the listener most recently handed to MaioAds, which lets destroy tell whether this
     * instance still owns the SDK-wide listener slot.
     */
    private static MaioAdsListenerInterface registeredListener;

    public String mediaId;
    public String zoneId;

    /**
     * Starts false and is set by onFinishedAd for this zone. onClosedAd reads it to choose between
     * a completion result and a USER_CANCEL result.
     */
    public boolean finishedAd = false;

    /**
     * Every callback that takes a zone compares it with this instance's zoneId and returns early
     * on a mismatch, because the SDK delivers events for every zone to this single listener.
     */
    public final MaioAdsListenerInterface adsListener = new MaioAdsListenerInterface() {
        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            // Any can-show change shows the SDK is running, so the shared flag is set before the
            // zone check, even for zones that belong to another adapter.
            initialized = true;
            logger.d("onChangeCanShow called. zoneId=" + zoneId + ", newValue=" + newValue);

            if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            // True means the zone now has an ad ready. False becomes an ADNETWORK_ERROR with the
            // message newValue:false.
            if (newValue) {
                if (listener != null) {
                    new Event(1, getAdNetworkName());
                    PinkiePie.DianePie();
                }
            } else {
                if (listener != null) {
                    new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onChangeCanShow", VAMPError.ADNETWORK_ERROR).setAdNetworkErrorMessage("newValue:false").build());
                    PinkiePie.DianePie();
                }
            }
        }

        @Override
        public void onClickedAd(String zoneId) {
            logger.d("onClickedAd called. zoneId=" + zoneId);

            if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            if (listener != null) {
                new Event(64, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onClosedAd(String zoneId) {
            logger.d("onClosedAd called. zoneId=" + zoneId);

            if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            logger.d("finishedAd: " + finishedAd);

            if (finishedAd) { //広告を最後まで再生完了
                if (listener != null) {
                    new Event(16, getAdNetworkName());
                    PinkiePie.DianePie();
                }
            } else { //広告の途中でスキップしたらエラーになる
                if (listener != null) {
                    new Event(18, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onClosedAd", VAMPError.USER_CANCEL).setAdNetworkErrorMessage("finishAd:" + MaioAdapter.this.finishedAd).build());
                    PinkiePie.DianePie();
                }
            }
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            logger.d("onFailed called. reason=" + reason + ", zoneId=" + zoneId);

            // An empty zone is only logged and still reaches this adapter's listener. Failures
            // for another zone are dropped.
            if (TextUtils.isEmpty(zoneId)) {
                logger.d("zoneId is empty.");
            } else if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            VAMPError error;
            String errorCode;
            // AD_STOCK_OUT maps to NO_ADSTOCK, and every other reason, including null, maps to
            // ADNETWORK_ERROR. The reason's enum name becomes the error code, or an empty string
            // when the reason is null.
            if (reason == FailNotificationReason.AD_STOCK_OUT) {
                error = VAMPError.NO_ADSTOCK;
            } else {
                error = VAMPError.ADNETWORK_ERROR;
            }
            errorCode = reason != null ? reason.name() : "";

            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onFailed", error).setAdNetworkErrorCode(errorCode).build());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            logger.d("onFinishedAd called. playtime=" + playtime + ", skipped=" + skipped +", duration=" + duration + ", zonneId=" + MaioAdapter.this.zoneId);

            if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            // This is set before skipped is checked, so the later onClosedAd treats a skipped
            // playback as finished as well.
            finishedAd = true;

            // These statistics reach the listener only on the skipped path, as the error message
            // in HashMap's toString form, for example {playtime=5, skipped=true, duration=30},
            // with no fixed entry order.
            final Map<String, String> info = new HashMap<>();
            info.put("playtime", String.valueOf(playtime));
            info.put("skipped", String.valueOf(skipped));
            info.put("duration", String.valueOf(duration));

            if (skipped) {
                if(listener != null) {
                    new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onFinishedAd", VAMPError.USER_CANCEL).setAdNetworkErrorMessage(info.toString()).build());
                    PinkiePie.DianePie();
                }
            } else {
                if (listener != null) {
                    new Event(40, getAdNetworkName());
                    PinkiePie.DianePie();
                }
            }
        }

        @Override
        public void onInitialized() {
            logger.d("onInitialized called.");
            // This only sets the shared flag. The outcome of the load that started init arrives
            // later through onChangedCanShow.
            initialized = true;
        }

        @Override
        public void onOpenAd(String zoneId) {
            logger.d("onOpenAd called. zoneId=" + zoneId);
        }

        @Override
        public void onStartedAd(String zoneId) {
            logger.d("onStartedAd called. zoneId=" + zoneId);
            if (!zoneId.equals(MaioAdapter.this.zoneId)) {
                return;
            }

            if (listener != null) {
                new Event(4, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }
    };

    public MaioAdapter() {
        final String tag = MaioAdapter.class.getSimpleName();

        this.tag = tag;
        this.logger = new VAMPLogger(tag);
    }

    @Override
    public String getAdNetworkName() {
        return "maio";
    }

    @Override
    public String getAdNetworkVersion() {
        return MaioAds.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "1.1.14.0";
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isSupported() {
        // Requires API level 16 (Jelly Bean) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public boolean isValid() {
        // Looks up by name the three maio SDK classes this adapter uses, so an SDK missing from
        // the classpath shows up as false rather than at first use.
        boolean isValid = true;
        try {
            Class.forName("jp.maio.sdk.android.FailNotificationReason");
            Class.forName("jp.maio.sdk.android.MaioAds");
            Class.forName("jp.maio.sdk.android.MaioAdsListenerInterface");
        } catch (final ClassNotFoundException e) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void initialize(final Context context, final List<AdapterConfiguration> configurations, final InitializationListener listener) {
        // No SDK work happens here. maio is initialized lazily in load, which needs an Activity.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public boolean prepare(final Context context, final AdapterConfiguration configuration, final AdapterEventListener listener) {
        // These are stored before any validation, so even a failed prepare replaces the previous
        // configuration and listener.
        this.configuration = configuration;
        this.listener = listener;

        // The configuration's ad ID serves as the maio media ID, and the zone comes from the
        // mediation params under the key zoneId. Missing params fail at once. Both values are
        // trimmed, so a value of only spaces counts as empty and fails below.
        mediaId = configuration.getAdID();
        final Map<String, String> params = configuration.getMediationParams();
        if (params == null) {
            return false;
        }

        zoneId = params.get("zoneId");

        if (zoneId != null) {
            zoneId = zoneId.trim();
        }

        if (mediaId != null) {
            mediaId = mediaId.trim();
        }
        if (TextUtils.isEmpty(mediaId)) {
            logger.w("Failed to prepare ad from " + getAdNetworkName() + ": mediaId is empty.");
            return false;
        } else if (TextUtils.isEmpty(zoneId)) {
            logger.w("Failed to prepare ad from " + getAdNetworkName() + ": zoneId is empty.");
            return false;
        }

        logger.d(String.format("%s is prepared. \nmediaId:%s\nzoneId:%s\n", tag, mediaId, zoneId));
        return true;
    }

    @Override
    public boolean isReady() {
        // Keeps canShow from being called before prepare has supplied a zone.
        if (TextUtils.isEmpty(zoneId)) {
            return false;
        }

        return MaioAds.canShow(zoneId);
    }

    @Override
    public void load(final Context context) {
        // MaioAds.init needs an Activity, so any other context fails here, before the
        // configuration is read.
        if (!(context instanceof Activity)) {
            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("load", VAMPError.INVALID_PARAMETER).setAdNetworkErrorMessage("maio requires an Activity context to initialize.").build());
                PinkiePie.DianePie();
            }
            return;
        }

        boolean testMode = configuration.isTestMode();

        // A placement ID equal to this fixed value forces test mode whatever the configuration
        // flag says.
        if (configuration.getPlacementID().equals("59756")) {
            logger.d("Initializing Maio sdk in test mode.");
            testMode = true;
        }

        logger.d("Maio test mode:"+ testMode);

        // If an ad is already available, the listener is installed and success is reported. If the
        // SDK is initialized but has nothing to show, NO_ADSTOCK is reported at once. Otherwise
        // the SDK is initialized with this listener, and onChangedCanShow later reports the
        // outcome.
        if (isReady()) {
            logger.d("isReady true");
            MaioAds.setMaioAdsListener(adsListener);
            registeredListener = adsListener;
            // new Handler() binds to the calling thread's Looper, so this path needs load to run
            // on a thread that has one. Posting defers the success report until after load
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        new Event(1, getAdNetworkName());
                        PinkiePie.DianePie();
                    }
                }
            });
        } else if (initialized) {
            logger.d("isInitialized true");
            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("load", VAMPError.NO_ADSTOCK).setAdNetworkErrorMessage("canShow:false").build());
                PinkiePie.DianePie();
            }
        } else {
            // Test mode is applied only on this first-initialization path. Loads after
            // initialization leave the SDK's test mode as it was.
            MaioAds.setAdTestMode(testMode);
            MaioAds.init((Activity) context, mediaId, adsListener);
            registeredListener = adsListener;
        }
    }

    @Override
    public void show(final Context context) {
        // With no zone there is nothing to show, so INVALID_PARAMETER is reported and playback is
        // skipped.
        if (TextUtils.isEmpty(zoneId)) {
            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("show", VAMPError.INVALID_PARAMETER).setAdNetworkErrorMessage("invalid zone ID.").build());
                PinkiePie.DianePie();
            }
            return;
        }

        // The maio listener is SDK-wide and destroy may clear it, so it is registered again before
        // every show.
        MaioAds.setMaioAdsListener(adsListener);
        registeredListener = adsListener;
        MaioAds.show(zoneId);
    }

    @Override
    public void destroy() {
        // This clears the SDK-wide listener only if this instance registered it last.
        if (registeredListener == adsListener) {
            // If another instance registered its listener later, the check above fails and that
            // listener is left in place.
            MaioAds.setMaioAdsListener(null);
            registeredListener = null;
        }
    }

}
