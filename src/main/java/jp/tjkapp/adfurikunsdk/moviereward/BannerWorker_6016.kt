/*
 * Connects Facebook Audience Network banners to the SDK's BannerWorker flow. initWorker reads
 * placement_id, may turn on AdSettings test mode, and picks one of two wrappers, FBLowerBannerAd
 * or FBHighBannerAd, according to Util.isFBLowerVersion(). Each wrapper gets its own lazily built
 * listener. The useLowerAd flag then steers getNativeAdView, isPrepared and preload to that
 * wrapper. A successful load goes through notifyAdLoaded, which attaches the view invisibly to the
 * current activity's content view. After 500 ms it detaches the view, reports success and sets
 * adReady. initWorker must run before preload, and isPrepared turns true only after that delayed
 * step.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings

open class BannerWorker_6016(
) : BannerWorker() {
    companion object {
        internal const val AD_NETWORK_ID = 6016
        private const val AD_NETWORK_NAME = "Facebook Audience Networks"
        private const val PRORERTY_KEY_FROM_ROOT = "from_root"
        private const val PRORERTY_KEY_PLACEMENT_ID = "placement_id"
        private const val PRORERTY_KEY_BANNER_TYPE = "banner_type"

    }

    override fun getAdNetworkName(): String {
        return AD_NETWORK_NAME
    }

    override val adNetworkKey: String
        get() = AD_NETWORK_ID.toString()

    override val isProvideTestMode: Boolean
        get() = true

    /**
     * Returns before creating either wrapper if placement_id is missing or blank. Later calls to
     * preload, play and getNativeAdView then find no wrapper to act on.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")
        getOptions()?.apply {
            placementId = getString(PRORERTY_KEY_PLACEMENT_ID)
            getString(PRORERTY_KEY_FROM_ROOT)?.also {
                it.toBoolean()
            }
            getString(PRORERTY_KEY_BANNER_TYPE)?.also {
                it.toInt()
            }
        }
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. placement_id is empty")
            return
        }
        // Test settings apply only when TestModeInfo has a test device key. They are triggered by
        // SDK-wide test mode or by this worker's mIsTestMode.
        if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            TestModeInfo.testDeviceKey?.let { testDevice ->
                LogUtil.debug("adfurikun", "$logPrefix Test Mode:[true] DeviceId:[$testDevice]")
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(testDevice)
                AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
            }
        }

        // create the banner ad for the installed Audience Network version
        useLowerAd = Util.isFBLowerVersion()
        // Only one wrapper is created and the other stays null, so every later branch must check
        // useLowerAd.
        if (useLowerAd) {
            lowerBannerAd = FBLowerBannerAd().apply {
                nativeAdListener = createAdListener()
            }
        } else {
            highBannerAd = FBHighBannerAd().apply {
                nativeAdListener = createHighNativeAdListener()
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(AD_NETWORK_ID.toString(), "com.facebook.ads.AdSettings")
    }

    private var placementId: String? = null
    private var useLowerAd = false

    internal var lowerBannerAd: FBLowerBannerAd? = null
    private var adListener: AdListener? = null

    internal var highBannerAd: FBHighBannerAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null

    /**
     * Set to true only in notifyAdLoaded's delayed runnable. Once true, preload skips loading.
     */
    private var adReady = false

    /**
     * Holds the content view the banner is briefly attached to. It is non-null only between
     * attachToContent and detachFromContent.
     */
    private var parentView: ViewGroup? = null

    override fun getNativeAdView(): View? {
        return if (useLowerAd) {
            lowerBannerAd?.bannerAdView
        } else {
            highBannerAd?.bannerAdView
        }
    }

    /**
     * Runs the base cleanup first, then releases whichever wrapper exists and drops both
     * listeners.
     */
    override fun destroy() {
        super.destroy()
        highBannerAd?.release()
        highNativeAdListener = null
        lowerBannerAd?.release()
        adListener = null
    }

    /**
     * Needs both the wrapper chosen by useLowerAd and adReady. A loaded ad whose delayed report
     * has not yet run still counts as not ready.
     */
    override fun isPrepared(): Boolean {
        var bannerReady = false
        if (useLowerAd) {
            bannerReady = (lowerBannerAd != null && adReady)
        } else {
            bannerReady = (highBannerAd != null && adReady)
        }
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $bannerReady")
        return bannerReady
    }

    /**
     * Loads on the UI thread. Nothing happens when placementId or the activity is null, or when an
     * ad is already ready.
     */
    override fun preload() {
        placementId?.let { placementId ->
            val activity = getActivity() ?: return
            activity.runOnUiThread {
                if (!adReady) {
                    if (useLowerAd) {
                        lowerBannerAd?.load(activity, placementId)
                    } else {
                        highBannerAd?.load(activity, placementId)
                    }
                }
            }
        }
    }

    /**
     * Only makes the view visible. Viewability checking starts from onLoggingImpression instead.
     */
    override fun play() {
        getNativeAdView()?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Builds the listener for the high wrapper once and reuses it afterwards.
     */
    private fun createHighNativeAdListener(): FBHighNativeAdListener {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                // Load errors are reported as PLAYER_ITEM_PLAY_FAILURE, and adReady is left
                // unchanged.
                override fun onError(ad: Ad?, error: AdError?) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onError:${error?.errorMessage}")
                    sendLoadFail(adNetworkKey, errorMessage = error?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                // Checks the wrapper's bannerAd rather than the ad argument. If it is null, the
                // callback logs and reports nothing.
                override fun onAdLoaded(ad: Ad?) {
                    highBannerAd?.bannerAd?.apply {
                        notifyAdLoaded(placementId)
                        LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onAdLoaded　placementId=${placementId}")
                        return
                    }
                    LogUtil.debug_e("adfurikun", "$logPrefix: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return highNativeAdListener!!
    }

    /**
     * Mirrors createHighNativeAdListener for the lower wrapper; the SDK's AdListener here has no
     * media-downloaded callback.
     */
    private fun createAdListener(): AdListener {
        if (adListener == null) {
            adListener = object : AdListener {
                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onError:${error?.errorMessage}")
                    sendLoadFail(adNetworkKey, errorMessage = error?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onAdLoaded(ad: Ad?) {
                    lowerBannerAd?.bannerAd?.apply {
                        notifyAdLoaded(placementId)
                        LogUtil.debug("adfurikun", "$logPrefix: NativeAdListener.onAdLoaded　placementId=${placementId}")
                        return
                    }
                    LogUtil.debug_e("adfurikun", "$logPrefix: NativeAdListener.onAdLoaded received empty ad (null)")
                }
            }
        }
        return adListener!!
    }

    /**
     * Handles only ad types 0 and 21. For any other type nothing is reported, so adReady and
     * isPrepared stay false. Example: a load at time t attaches the view, and at t+500 ms it is
     * detached, success is sent and adReady becomes true.
     */
    private fun notifyAdLoaded(placementId: String?) {
        if (getAdType() == 0 || getAdType() == 21) {
            // put the view on screen for a moment before reporting the ad as loaded
            attachToContent()
            // If there is no main-thread handler, nothing is posted, so success is never reported.
            AdfurikunSdk.getMainThreadHandler()?.postDelayed(object : Runnable {
                override fun run() {
                    detachFromContent()
                    val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6016, AD_NETWORK_ID.toString(), placementId)
                    adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                    notifyLoadSuccess(adInfo)
                    adReady = true
                }
            }, 500L)
        }
    }

    /**
     * First clears any earlier attachment. It then adds the view as INVISIBLE to the current
     * activity's content view, but only when the view is not already a child there. With no
     * current activity it returns after detaching.
     */
    private fun attachToContent() {
        getNativeAdView()?.apply {
            detachFromContent()
            var activity = AdfurikunSdk.getCurrentActivity() ?: return
            parentView = activity.findViewById(android.R.id.content)
            parentView?.also { holder ->
                if (holder.indexOfChild(this) == -1) {
                    visibility = View.INVISIBLE
                    holder.addView(this)
                }
            }
        }
    }

    /**
     * Removes the view from the stored parent and clears the reference. With no parent it only
     * clears the field.
     */
    private fun detachFromContent() {
        parentView?.also { holder ->
            getNativeAdView()?.also { it ->
                holder.removeView(it)
            }
        }
        parentView = null
    }
}
