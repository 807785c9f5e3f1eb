/*
 * Connects the nend rewarded video SDK to the mediation Adapter contract. prepare picks the spot
 * ID and API key: fixed test values in test mode, or otherwise the numeric ad ID and the apiKey
 * mediation param. load builds a fresh NendAdRewardedVideo, adds optional birthday and gender
 * targeting, and attaches actionListener. show checks for an Activity and a loaded video. Each
 * instance owns its own video object, so the callbacks do no zone filtering. destroy releases the
 * video and clears the field, so isReady stays false until the next load.
 */
package jp.obnotia.vamp.mediation.nend;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.PinkiePie;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.VAMPTargeting;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

import net.nend.android.NendAdLogger;
import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedActionListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdUserFeature;
import net.nend.android.NendAdVideo;

public class NendAdapter implements Adapter {

    public final String tag;
    public final VAMPLogger logger;
    public AdapterConfiguration configuration;
    public AdapterEventListener listener;

    public NendAdRewardedVideo rewardedVideo;
    public int spotId;
    public String apiKey;

    /**
     * Cleared by each load and set by onRewarded. onClosed reads it to tell a rewarded close from
     * a cancelled one.
     */
    public boolean finishedAd = false;

    public final NendAdRewardedActionListener actionListener = new NendAdRewardedActionListener() {
        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            logger.d("onAdClicked called.");

            if (listener != null) {
                new Event(64, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            logger.d("onClosed called.");

            if (listener != null) {
                // Closing before any reward was granted counts as a user cancel.
                if (finishedAd) {
                    new Event(16, getAdNetworkName());
                } else {
                    new Event(18, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onClosed", VAMPError.USER_CANCEL).setAdNetworkErrorMessage("User Cancel").build());
                }
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            logger.d("onFailedToLoad called. errorCode=" + errorCode);

            // Error code 204 maps to NO_ADSTOCK and any other code maps to ADNETWORK_ERROR. The
            // numeric code is passed on as text, for example 500 becomes "500".
            final VAMPError error = (errorCode == 204) ? VAMPError.NO_ADSTOCK : VAMPError.ADNETWORK_ERROR;

            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onFailedToLoad", error).setAdNetworkErrorCode(String.valueOf(errorCode)).build());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            logger.d("onFailedToPlay called.");

            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("onFailedToPlay", VAMPError.ADNETWORK_ERROR).build());
                PinkiePie.DianePie();
            }

        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
            logger.d("onInformationClicked called.");
        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            logger.d("onLoaded called.");

            if (listener != null) {
                new Event(1, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            logger.d(String.format("onRewarded called. rewardName=%s, rewardAmount=%s", nendAdRewardItem.getCurrencyName(), nendAdRewardItem.getCurrencyAmount()));

            // Closing after this point yields the completion result instead of USER_CANCEL.
            finishedAd = true;

            if (listener != null) {
                new Event(40, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            logger.d("onShown called.");

            if (listener != null) {
                new Event(4, getAdNetworkName());
                PinkiePie.DianePie();
            }
        }
    };

    public NendAdapter() {
        final String tag = NendAdapter.class.getSimpleName();

        this.tag = tag;
        this.logger = new VAMPLogger(tag);
    }

    @Override
    public String getAdNetworkName() {
        return "nend";
    }

    @Override
    public String getAdNetworkVersion() {
        return "7.0.2";
    }

    @Override
    public String getAdapterVersion() {
        return "7.0.2.0";
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean isSupported() {
        // Requires API level 19 (KitKat) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean isValid() {
        // Probes every nend type imported here plus the SDK's BuildConfig. If any one is missing,
        // the adapter is reported invalid.
        boolean isValid = true;
        try {
            Class.forName("net.nend.android.BuildConfig");
            Class.forName("net.nend.android.NendAdLogger");
            Class.forName("net.nend.android.NendAdRewardItem");
            Class.forName("net.nend.android.NendAdRewardedActionListener");
            Class.forName("net.nend.android.NendAdRewardedVideo");
            Class.forName("net.nend.android.NendAdUserFeature");
            Class.forName("net.nend.android.NendAdVideo");
        } catch (final ClassNotFoundException e) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void initialize(final Context context, final List<AdapterConfiguration> configurations, final InitializationListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public boolean prepare(final Context context, final AdapterConfiguration configuration, final AdapterEventListener listener) {
        this.configuration = configuration;
        this.listener = listener;

        // Test mode ignores the configured ad ID and mediation params entirely and uses fixed test
        // credentials, so it never fails for missing params.
        if (configuration.isTestMode()) {
            apiKey = "YOUR_NEND_TEST_API_KEY";
            spotId = 802558;
        } else {
            try {
                // A non-numeric ad ID does not fail preparation. For example, "4567" gives spot
                // 4567, but "abc" falls back to spot 1.
                spotId = Integer.parseInt(configuration.getAdID());
            } catch (NumberFormatException e) {
                spotId = 1;
            }

            final Map<String, String> params = this.configuration.getMediationParams();
            // Params are required only outside test mode, where the API key must come from them.
            if (params == null) {
                logger.w("mediationParams is null.");
                return false;
            }

            apiKey = params.get("apiKey");
        }

        // Trimmed so that a key made only of spaces is rejected as empty below.
        if (apiKey != null) {
            apiKey = apiKey.trim();
        }

        if (TextUtils.isEmpty(apiKey)) {
            logger.w("Failed to prepare Nend Adapter. Invalid API Key.");
            return false;
        }

        // The configuration's debug flag switches the nend SDK's own logging between DEBUG and
        // OFF.
        NendAdLogger.setLogLevel(this.configuration.isDebugMode() ? NendAdLogger.LogLevel.DEBUG : NendAdLogger.LogLevel.OFF);

        logger.d(String.format("%s is prepared.\napiKey:%s\nspotId:%s", tag, apiKey, spotId));

        return true;
    }

    @Override
    public boolean isReady() {
        // True only after load has created the video and the SDK has finished loading it. destroy
        // nulls the field, which makes this false again.
        return rewardedVideo != null && rewardedVideo.isLoaded();
    }

    @Override
    public void load(final Context context) {
        // Checked before the video is created, so a wrong context leaves any earlier rewardedVideo
        // and finishedAd untouched.
        if (!(context instanceof Activity)) {
            logger.w("Failed to load an ad from Nend: nend requires an Activity context to load an ad.");
            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("load", VAMPError.INVALID_PARAMETER).setAdNetworkErrorMessage("Failed to load an ad from Nend: nend requires an Activity context to load an ad.").build());
                PinkiePie.DianePie();
            }
            return;
        }

        // Each load builds a new video from the spot ID and key chosen in prepare, and clears
        // finishedAd so reward state never carries over between ads.
        rewardedVideo = new NendAdRewardedVideo(context, spotId, apiKey);
        finishedAd = false;

        // Targeting is optional. Without it, no user feature is attached to the video.
        if (configuration.getTargeting() != null) {
            final NendAdUserFeature.Builder builder = new NendAdUserFeature.Builder();


            final Date birthday = configuration.getTargeting().getBirthday();
            if (birthday != null) {
                final Calendar calendar = new GregorianCalendar();
                calendar.setTime(birthday);
                final int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so one is added. A birthday in March gives month
                // 3, not 2, and DATE is the day of the month in the default time zone.
                final int month = calendar.get(Calendar.MONTH) + 1;
                final int day = calendar.get(Calendar.DATE);

                builder.setBirthday(year, month, day);
                logger.d("setBirthday(" + year + ", " + month + ", " + day + ")");
            }

            // Only MALE and FEMALE are forwarded. Any other value, including null, leaves the
            // builder's gender unset.
            final VAMPTargeting.Gender gender = configuration.getTargeting().getGender();
            if (gender == VAMPTargeting.Gender.MALE) {
                builder.setGender(NendAdUserFeature.Gender.MALE);
            } else if (gender == VAMPTargeting.Gender.FEMALE) {
                builder.setGender(NendAdUserFeature.Gender.FEMALE);
            }

            final NendAdUserFeature userFeature = builder.build();
            rewardedVideo.setUserFeature(userFeature);
        }

        rewardedVideo.setMediationName("AdGeneration");
        rewardedVideo.setActionListener(actionListener);
        PinkiePie.DianePie();
    }

    @Override
    public void show(final Context context) {
        if (!(context instanceof Activity)) {

            final String logMessage = "Failed to show an ad from Nend: nend requires an Activity context to show an ad.";
            logger.w(logMessage);

            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("show", VAMPError.INVALID_PARAMETER).setAdNetworkErrorMessage(logMessage).build());
                PinkiePie.DianePie();
            }
            return;
        }

        // Showing requires a loaded video. Otherwise NOT_LOADED_AD is reported and nothing is
        // played.
        if (!isReady()){
            final String logMessage = "Failed to show an ad from Nend: rewardedVideo is not loaded.";
            logger.w(logMessage);

            if (listener != null) {
                new Event(2, getAdNetworkName(), new AdNetworkErrorInfo.Builder("show", VAMPError.NOT_LOADED_AD).setAdNetworkErrorMessage(logMessage).build());
                PinkiePie.DianePie();
            }
            return;
        }

        final Activity activity = (Activity) context;

        rewardedVideo.setActionListener(actionListener);
        PinkiePie.DianePie();
    }

    @Override
    public void destroy() {
        // A second call finds the field already null and does nothing.
        if (rewardedVideo != null) {
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

}
