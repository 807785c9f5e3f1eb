/*
 * Shows a 50-dp-high MoPub banner through the BannerWorker flow. initWorker reads the ad unit id
 * from the options and starts the MoPub SDK if it isn't running yet. preload does nothing until
 * then. preload destroys any earlier views and starts a new non-refreshing MoPubView, which it
 * holds as pending. One shared listener either promotes that view to bannerView and reports
 * success, or destroys it and reports a failure. isPrepared, play and getNativeAdView all depend
 * on bannerView being set by that listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

internal class BannerWorker_6020 : BannerWorker() {

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var adUnitId: String? = null
    private var bannerView: MoPubView? = null
    private var pendingBannerView: MoPubView? = null
    private var bannerAdListener: MoPubView.BannerAdListener? = null
    /**
     * Built once and reused for every MoPubView this worker creates, so all callbacks check the
     * same pendingBannerView and adUnitId fields.
     */
    private fun getBannerAdListener(): MoPubView.BannerAdListener? {
        if (bannerAdListener == null) {
            bannerAdListener = object : MoPubView.BannerAdListener {
                override fun onBannerClicked(bannerView: MoPubView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": BannerAdListener.onBannerClicked adUnitId=" + bannerView?.adUnitId)
                    notifyClick()
                }

                override fun onBannerCollapsed(bannerView: MoPubView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": BannerAdListener.onBannerCollapsed adUnitId=" + bannerView?.adUnitId)
                }

                override fun onBannerExpanded(bannerView: MoPubView?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": BannerAdListener.onBannerExpanded adUnitId=" + bannerView?.adUnitId)
                }

                override fun onBannerFailed(bannerView: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": BannerAdListener.onBannerFailed adUnitId=" + bannerView?.adUnitId + ", errorCode=" + errorCode?.name)
                    // Only the view that is still pending gets destroyed. A failure from a view
                    // that a later preload already replaced leaves nothing to clean up, but it is
                    // still reported below.
                    if (bannerView != null && bannerView == pendingBannerView) {
                        pendingBannerView = null
                        bannerView.destroy()
                    }
                    // A null errorCode is reported as code 0 with a null name.
                    sendLoadError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }

                override fun onBannerLoaded(bannerView: MoPubView) {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": BannerAdListener.onBannerLoaded adUnitId=" + bannerView.adUnitId)
                    // Only accept a banner loaded for the configured ad unit
                    if (adUnitId.isNullOrBlank() || adUnitId != bannerView.adUnitId) return
                    // From here on, isPrepared returns true and getNativeAdView hands out this
                    // view. A load that failed the check above returns without reporting either
                    // success or failure.
                    this@BannerWorker_6020.bannerView = bannerView
                    if (pendingBannerView == bannerView) pendingBannerView = null
                    notifyLoadSuccess(AdfurikunBannerAdInfo(this@BannerWorker_6020, getAdNetworkKey(), bannerView.adUnitId))
                }
            }
        }
        return bannerAdListener
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", getLogPrefix() + ": init")
        // Without an activity or an ad unit id, adUnitId stays null or blank, so every later
        // preload returns at once.
        val activity = getActivity() ?: return

        adUnitId = getOptions()?.getString(KEY_AD_UNIT_ID)
        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", getLogPrefix() + ": init is failed. $KEY_AD_UNIT_ID is empty")
            return
        }
        // The SDK is started only once per process; later workers skip this step.
        if (!MoPub.isSdkInitialized()) {
            // The ad unit id is also used as the SDK init id. orEmpty only satisfies nullability,
            // because a blank id has already returned above.
            val sdkConfiguration = SdkConfiguration.Builder(adUnitId.orEmpty()).build()
            MoPub.initializeSdk(activity, sdkConfiguration, object : SdkInitializationListener{
                override fun onInitializationFinished() {
                    LogUtil.debug("adfurikun", getLogPrefix() + ": SdkInitializationListener.onInitializationFinished")
                }
            })
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        val isPrepared = bannerView != null
        LogUtil.debug("adfurikun", getLogPrefix() + ": try isPrepared: $isPrepared")
        return isPrepared
    }

    /**
     * Playing needs a banner that has finished loading. A repeated call while already playing does
     * nothing.
     */
    override fun play() {
        if (bannerView != null) {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            notifyMovieFailed(
                AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE)
            )
        }
    }

    /**
     * Each call destroys both the shown and the pending view, so at most one load is in flight and
     * a slow earlier load cannot be accepted later.
     */
    override fun preload() {
        if (adUnitId.isNullOrBlank()) return
        val activity = getActivity() ?: return
        bannerView?.apply {
            destroy()
        }
        bannerView = null
        pendingBannerView?.destroy()
        pendingBannerView = null
        // The new view is kept as pending until onBannerLoaded accepts it.
        val adView = MoPubView(activity).also { adView ->
            adView.adUnitId = adUnitId
            adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50)
            adView.setBannerAdListener(getBannerAdListener())
            // With refresh off, a new ad arrives only through another preload call.
            adView.setAutorefreshEnabled(false)
            adView.loadAd()
        }
        pendingBannerView = adView
    }
    override fun destroy() {
        pendingBannerView?.destroy()
        pendingBannerView = null
        bannerView?.destroy()
        super.destroy()
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }
}
