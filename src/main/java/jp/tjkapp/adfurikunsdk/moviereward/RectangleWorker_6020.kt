/*
 * Shows a MoPub 300x250-class banner (HEIGHT_250) through the rectangle worker lifecycle.
 * initWorker reads the ad unit id and starts the SDK if needed. preload discards any previous
 * views and starts loading a fresh MoPubView held in loadingView. onBannerLoaded promotes that
 * view to bannerView, which isPrepared, play and getNativeAdView all read. After a load, both
 * fields point at the same object, so the teardown code compares them by identity to destroy each
 * view once.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.view.View

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class RectangleWorker_6020 : RectangleWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * Set only by onBannerLoaded for the current ad unit id; stays null from the start of each
     * preload until that load succeeds.
     */
    private var bannerView: MoPubView? = null
    private var bannerAdListener: MoPubView.BannerAdListener? = null
    private var adUnitId: String? = null
    /**
     * The view most recently created by preload; after a successful load it is the same object as
     * bannerView.
     */
    private var loadingView: MoPubView? = null

//---------------------------------------------------------------------------
// native ad base
//---------------------------------------------------------------------------
    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

//---------------------------------------------------------------------------
// worker base
//---------------------------------------------------------------------------
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")

        currentActivity()?.let { activity: Activity ->

            val extras = options()
            adUnitId = extras?.getString(KEY_AD_UNIT_ID)
            // Blank ids stop init, and preload then skips loading because of its own isNullOrBlank
            // check.
            if (adUnitId == null || adUnitId!!.isBlank()) {
                LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. ad_unit_id is empty")
                return
            }

            // The SDK is started only once; nothing waits for the logging-only callback before
            // preload may run.
            if (!MoPub.isSdkInitialized()) {
                MoPub.initializeSdk(
                    activity,
                    SdkConfiguration.Builder(adUnitId ?: "").build(),
                    object : SdkInitializationListener {
                        override fun onInitializationFinished() {
                            LogUtil.debug("adfurikun", "${logTag()}: SdkInitializationListener.onInitializationFinished")
                        }
                    })
            }
        }
    }

    override fun preload() {
        if (!adUnitId.isNullOrBlank()) {
            currentActivity()?.let { context: Activity ->
                if (loadingView !== bannerView) loadingView?.destroy()
                bannerView?.destroy()
                // Clearing it makes isPrepared false until the new view loads.
                bannerView = null
                loadingView = MoPubView(context).apply {
                    setAdUnitId(this@RectangleWorker_6020.adUnitId)
                    setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                    setBannerAdListener(getBannerAdListener())
                    // With auto-refresh off, each view loads a single ad, and a new one is fetched
                    // only through another preload.
                    autorefreshEnabled = false
                    loadAd()
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        val bRet = (bannerView != null)
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $bRet")
        return bRet
    }

    override fun play() {
        if (bannerView != null) {
            // A second play while already playing does not create another viewability checker.
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }
        } else {
            // Playing with no loaded banner reports PLAYER_ITEM_PLAY_FAILURE.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun destroy() {
        // Same identity check as preload, so a loaded view referenced by both fields is destroyed
        // once.
        if (loadingView !== bannerView) loadingView?.destroy()
        bannerView?.destroy()
        super.destroy()
    }

//---------------------------------------------------------------------------
// network callback
//---------------------------------------------------------------------------
    private fun getBannerAdListener(): MoPubView.BannerAdListener? {
        // Built once and attached to every MoPubView that preload creates.
        if (this.bannerAdListener == null) {
            this.bannerAdListener = object : MoPubView.BannerAdListener {
                override fun onBannerClicked(mMoPubView: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${logTag()}: BannerAdListener.onBannerClicked adUnitId=${mMoPubView?.adUnitId}"
                    )
                    notifyClick()
                }

                override fun onBannerCollapsed(mMoPubView: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${logTag()}: BannerAdListener.onBannerCollapsed adUnitId=${mMoPubView?.adUnitId}"
                    )
                }

                override fun onBannerExpanded(mMoPubView: MoPubView?) {
                    LogUtil.debug(
                        "adfurikun",
                        "${logTag()}: BannerAdListener.onBannerExpanded adUnitId=${mMoPubView?.adUnitId}"
                    )
                }

                override fun onBannerFailed(mMoPubView: MoPubView?, errorCode: MoPubErrorCode?) {
                    LogUtil.debug("adfurikun", "${logTag()}: BannerAdListener.onBannerFailed adUnitId=${mMoPubView?.adUnitId}, errorCode=${errorCode?.name}")
                    // The enum ordinal is reported as the error code, or 0 when no code is given;
                    // the worker then reports NO_AD.
                    reportLoadError(getAdNetworkKey(), errorCode?.ordinal ?: 0, errorCode?.name)
                    callbackLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }

                override fun onBannerLoaded(mMoPubView: MoPubView) {
                    LogUtil.debug(
                        "adfurikun",
                        "${logTag()}: BannerAdListener.onBannerLoaded adUnitId=${mMoPubView.adUnitId}"
                    )
                    // A view whose ad unit id differs from the current one, or a load when no id
                    // is set, is ignored: it is neither stored nor reported.
                    if (adUnitId.isNullOrBlank() || adUnitId != mMoPubView.adUnitId) {
                        return
                    }

                    bannerView = mMoPubView
                    callbackLoadFinished(
                        AdfurikunRectangleAdInfo(
                            this@RectangleWorker_6020,
                            getAdNetworkKey(),
                            mMoPubView.adUnitId
                        )
                    )
                }

            }
        }

        return bannerAdListener
    }

}
