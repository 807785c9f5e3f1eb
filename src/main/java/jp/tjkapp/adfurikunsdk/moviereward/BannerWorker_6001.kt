/*
 * Connects Unity Ads banners to the SDK's BannerWorker flow. initWorker reads game_id and
 * placement_id from the options, passes the user's consent as mediation metadata and starts Unity
 * Ads once per process. preload builds a BannerView and loads it. The listener stores the loaded
 * view in bannerView, which isPrepared, play and getNativeAdView all read. initWorker must store a
 * non-blank placementId before preload, or loadBanner returns at once.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

private class BannerWorker_6001(
) : BannerWorker() {
    companion object {
        internal const val AD_NETWORK_ID = 6001
        private const val AD_NETWORK_NAME = "UnityAds"
        private const val PROPERTY_KEY_GAME_ID = "game_id"
        private const val PROPERTY_KEY_PLACEMENT_ID = "placement_id"

    }

    override fun getAdNetworkName(): String {
        return AD_NETWORK_NAME
    }

    override val adNetworkKey: String
        get() = AD_NETWORK_ID.toString()

    override val isProvideTestMode: Boolean
        get() = false

    /**
     * Returns early when there is no activity or no game_id, leaving placementId null. A blank
     * placement_id is still stored, but it stops init before the consent and SDK setup.
     */
    override fun initWorker() {
        val placementId: String?
        LogUtil.debug("adfurikun", "$logPrefix: init")
        val activity = getActivity() ?: return
        val gameId = getOptions()?.getString(PROPERTY_KEY_GAME_ID)
        if (gameId == null) {
            LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. game_id is empty")
            return
        }
        placementId = getOptions()?.getString(PROPERTY_KEY_PLACEMENT_ID)
        this.placementId = placementId
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. placement_id is empty")
            return
        }

        // pass the user's consent to Unity Ads
        val metaData = MediationMetaData(activity)
        // The consent flag comes from AdfurikunMovieOptions and is written under the
        // "gdpr.consent" key. It only takes effect once commit runs.
        metaData.set("gdpr.consent", AdfurikunMovieOptions.getHasUserConsent())
        metaData.commit()

        // Unity Ads initialization is shared by the whole process, so a second worker skips it.
        // Debug mode is still set on every init.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, gameId, mIsTestMode)
        }
        // Debug mode is forced on by SDK-wide test mode; otherwise it follows this worker's
        // mIsTestMode.
        UnityAds.setDebugMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
    }

    override fun isEnable(): Boolean {
        return isEnable(adNetworkKey, "com.unity3d.ads.UnityAds")
    }

    /**
     * Read by loadBanner and matched against each loaded banner's placement in onBannerLoaded.
     */
    private var placementId: String? = null
    /**
     * Stays null until onBannerLoaded accepts a banner, so a non-null value means a loaded banner.
     */
    private var bannerView: BannerView? = null
    private var listener: BannerView.IListener? = null

    /**
     * Once a banner has loaded, later preload calls do nothing. The new view reaches the
     * bannerView field only through onBannerLoaded.
     */
    private fun loadBanner() {
        if (bannerView != null || getActivity() == null || placementId.isNullOrBlank()) {
            return
        }
        val bannerView = BannerView(getActivity(), placementId, UnityBannerSize.getDynamicSize(getActivity()))
        bannerView.listener = listener ?: createListener()
        bannerView.load()
    }

    /**
     * Builds the listener on first use and returns the same instance for every later load.
     */
    private fun createListener(): BannerView.IListener {
        if (listener == null) {
            listener = object : BannerView.IListener {
                override fun onBannerLoaded(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "$logPrefix: IListener.onBannerLoaded placementId=${bannerAdView?.placementId}")
                    // A loaded banner is accepted only if its placement equals this worker's
                    // placementId. A mismatch or a null placement is dropped without any
                    // notification.
                    val placementId = placementId
                    if (placementId != null && placementId == bannerAdView?.placementId) {
                        this@BannerWorker_6001.bannerView = bannerAdView
                        val adInfo = AdfurikunBannerAdInfo(this@BannerWorker_6001, adNetworkKey, bannerAdView?.placementId)
                        adInfo.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                        notifyLoadSuccess(adInfo)
                    }
                }

                // Sends the network's error message to sendLoadFail, then reports NO_AD to
                // listeners. bannerView stays null, so the next preload can try again.
                override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
                    LogUtil.debug("adfurikun", "$logPrefix: IListener.onBannerFailedToLoad placementId: ${bannerAdView?.placementId}, errorCode: ${errorInfo?.errorCode}, errorMessage: ${errorInfo?.errorMessage}")
                    sendLoadFail(adNetworkKey, errorMessage = errorInfo?.errorMessage)
                    val errorType = AdfurikunMovieError.MovieErrorType.NO_AD
                    val error = AdfurikunMovieError(errorType)
                    notifyLoadFail(error, adNetworkKey)
                }

                override fun onBannerClick(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${this@BannerWorker_6001.logPrefix}: IListener.onBannerClick placementId: ${bannerAdView?.placementId}")
                    notifyClick()
                }

                override fun onBannerLeftApplication(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${this@BannerWorker_6001.logPrefix}: IListener.onBannerLeftApplication placementId: ${bannerAdView?.placementId}")
                }
            }
        }

        return listener!!
    }

    /**
     * Destroys the Unity view before running the base class cleanup.
     */
    override fun destroy() {
        bannerView?.destroy()
        super.destroy()
    }

    override fun preload() {
        loadBanner()
    }

    /**
     * Reports ready exactly when a matching banner has loaded.
     */
    override fun isPrepared(): Boolean {
        var bannerReady = bannerView != null
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $bannerReady")
        return bannerReady
    }

    /**
     * The first call with a loaded banner marks the worker playing and starts viewability
     * checking; repeat calls while playing do nothing. Without a banner it reports
     * PLAYER_ITEM_PLAY_FAILURE.
     */
    override fun play() {
        if (bannerView != null) {
            if (!isPlaying()) {
                setPlaying(true)
                createViewableChecker()
            }

        } else {
            val errorType = AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE
            val error = AdfurikunMovieError(errorType)
            notifyMovieFailed(error)
        }
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }
}
