/*
 * Connects the Facebook Audience Network native ad SDK to the NativeAdWorker lifecycle under
 * network key "6016". initWorker reads the options, uses bannerType and Util.isFBLowerVersion to
 * create one wrapper (FBLowerNativeAd, FBHighNativeAd or FBHighNativeBannerAd), and attaches
 * listeners that are built lazily. preload, setup and changeAdSize pass their work to runnables on
 * the activity's UI thread. The listeners turn SDK callbacks into the base worker's notify calls,
 * wrapping a loaded ad in FanParts inside a rectangle or movie native info object. isFBLower and
 * bannerType are set in initWorker and choose the wrapper that later calls read, so initWorker
 * must run before them.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd

open class NativeAdWorker_6016 : NativeAdWorker() {

    /**
     * Read from the "placement_id" option. initWorker stops early when it is null or blank, and
     * preload does nothing while it is null.
     */
    private var placementId: String? = null
    /**
     * Set in initWorker from Util.isFBLowerVersion, and only after the placement check passes, so
     * it stays false when init stops early. It chooses between the lower and high wrappers in
     * getMediaView, getNativeAdView and isPrepared.
     */
    private var isFBLower: Boolean = false
    /**
     * Each initWorker call creates at most one of lowerNativeAd, highNativeAd and
     * highNativeBannerAd, depending on bannerType and isFBLower; the other two stay null.
     */
    internal var lowerNativeAd: FBLowerNativeAd? = null
    private var lowerNativeAdListener: FBLowerNativeAdListener? = null
    private var lowerMediaViewListener: FBLowerMediaViewListener? = null
    internal var highNativeAd: FBHighNativeAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null
    private var highMediaViewListener: FBHighMediaViewListener? = null
    internal var highNativeBannerAd: FBHighNativeBannerAd? = null
    /**
     * Has the same listener type as the high native listener, but it is attached only to the
     * banner wrapper and reads its ad from highNativeBannerAd.
     */
    private var bannerNativeAdListener: FBHighNativeAdListener? = null
    /**
     * registerClickableViews stores the caller's list itself, not a copy, so later changes to that
     * list show here; destroy drops the reference.
     */
    internal var clickableViews: ArrayList<View>? = null

    /**
     * Kept at 1 when the "banner_type" option is missing. For any value other than 1,
     * getNativeAdView and isPrepared read only highNativeBannerAd, which initWorker creates only
     * for 2 with isFBLower false; otherwise they return null and false.
     */
    private var bannerType: Int = 1 //Def = 1:MediaView/ 2:AdCover

    // Created on first use and reused afterwards
    private val highNativeAdListenerInstance: FBHighNativeAdListener?
        get() {
            // destroy nulls this field, so the next read after destroy builds a new listener
            // object.
            if (highNativeAdListener == null) {
                highNativeAdListener = object : FBHighNativeAdListener {
                    override fun onLoggingImpression(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onLoggingImpression")
                        // A video ad reports playback start through notifyStart. Any other
                        // creative starts the viewability checker, and so does a null
                        // highNativeAd, because null == true is false.
                        if (highNativeAd?.isVideoAd() == true) {
                            notifyStart()
                        } else {
                            createViewableChecker()
                        }
                    }

                    override fun onMediaDownloaded(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onMediaDownloaded")
                    }

                    override fun onError(ad: Ad, error: AdError?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onError:${error?.errorMessage}")
                        // Every SDK error is reported twice: once through sendLoadFail with code 0
                        // and the possibly null message, then through notifyLoadFail with
                        // PLAYER_ITEM_PLAY_FAILURE, whatever kind of error the SDK gave.
                        sendLoadFail(adNetworkKey, 0, error?.errorMessage)
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        // The ad is read from the wrapper, not from the callback parameter. If the
                        // wrapper or its ad is null, the method only logs and returns, so neither
                        // success nor failure is notified for this load.
                        val nativeAd = highNativeAd?.getNativeAd() ?: run {
                            LogUtil.debug_e("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                            return
                        }

                        // Ad type 17 produces a rectangle info object with no media type set.
                        // Every other type produces a movie native info object whose media type
                        // comes from the creative.
                        if (getAdType() == 17) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016,
                                "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                        } else {
                            notifyLoadSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016,
                                "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)).apply {
                                // VIDEO maps to Movie and IMAGE maps to Image; any other creative
                                // type value, null included, falls through to Unknown.
                                if (nativeAd.adCreativeType == NativeAd.AdCreativeType.VIDEO) {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                                } else if (nativeAd.adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                } else {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Unknown.name)
                                }
                            })
                        }

                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                    }

                    override fun onAdClicked(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdClicked")
                        // Each SDK click callback is forwarded, and this listener does not
                        // suppress repeated clicks.
                        notifyClick()
                    }
                }
            }
            return highNativeAdListener
        }

    private val highMediaViewListenerInstance: FBHighMediaViewListener?
        get() {
            // Built lazily like the native listeners; destroy nulls it so a later initWorker
            // attaches a fresh instance.
            if (highMediaViewListener == null) {
                highMediaViewListener = object : FBHighMediaViewListener {
                    override fun onVolumeChange(view: MediaView, volume: Float) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onVolumeChange")
                    }

                    override fun onPause(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onPause")
                    }

                    override fun onPlay(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onPlay")
                    }

                    override fun onComplete(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onComplete")
                        // Only the first onComplete while the finished flag is clear reports
                        // notifyMovieFinish(true) and sets the flag. Repeated completions, such as
                        // after a replay, do nothing while the flag stays set.
                        if (!isMovieFinished()) {
                            notifyMovieFinish(true)
                            setMovieFinished(true)
                        }
                    }

                    override fun onFullscreenBackground(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onFullscreenBackground")
                    }

                    override fun onFullscreenForeground(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onFullscreenForeground")
                    }

                    override fun onEnterFullscreen(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onEnterFullscreen")
                    }

                    override fun onExitFullscreen(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onExitFullscreen")
                    }
                }
            }
            return highMediaViewListener
        }

    private val bannerNativeAdListenerInstance: FBHighNativeAdListener?
        get() {
            if (bannerNativeAdListener == null) {
                bannerNativeAdListener = object : FBHighNativeAdListener {
                    override fun onLoggingImpression(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onLoggingImpression")
                        // Banner impressions always start the viewability checker; unlike the high
                        // native listener, there is no video branch.
                        createViewableChecker()
                    }

                    override fun onMediaDownloaded(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onMediaDownloaded")
                    }

                    override fun onError(ad: Ad, error: AdError?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onError:${error?.errorMessage}")
                        sendLoadFail(adNetworkKey, 0, error?.errorMessage)
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        // Reads from the banner wrapper. A null wrapper or null ad logs and
                        // returns without notifying.
                        val nativeBannerAd = highNativeBannerAd?.getNativeBannerAd() ?: run{
                            LogUtil.debug_e("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                            return
                        }

                        if (getAdType() == 17) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016,
                                "6016", nativeBannerAd.placementId, FanParts(this@NativeAdWorker_6016, nativeBannerAd)))
                        } else {
                            notifyLoadSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016,
                                "6016", nativeBannerAd.placementId, FanParts(this@NativeAdWorker_6016, nativeBannerAd)).apply {
                                // Outside ad type 17, a banner load is always tagged as Image,
                                // because this format is never treated as video here.
                                setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                            })
                        }

                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeBannerAd.placementId}")
                    }

                    override fun onAdClicked(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdClicked")
                        notifyClick()
                    }
                }
            }
            return bannerNativeAdListener
        }

    private val lowerNativeAdListenerInstance: FBLowerNativeAdListener?
        get() {
            if (lowerNativeAdListener == null) {
                lowerNativeAdListener = object : FBLowerNativeAdListener {
                    override fun onLoggingImpression(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onLoggingImpression")
                        // Lower-wrapper impressions always go to the viewability checker and never
                        // call notifyStart.
                        createViewableChecker()
                    }

                    override fun onError(ad: Ad, error: AdError?) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onError:${error?.errorMessage}")
                        sendLoadFail(adNetworkKey, 0, error?.errorMessage)
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                    }

                    override fun onAdLoaded(ad: Ad) {
                        val nativeAd = lowerNativeAd?.getNativeAd() ?: run {
                            LogUtil.debug_e("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                            return
                        }

                        // This listener chooses by isMovieNativeAd() rather than by getAdType() ==
                        // 17. A movie native ad gets a movie info object with a media type; any
                        // other ad gets a rectangle info object.
                        if (isMovieNativeAd()) {
                            notifyLoadSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016,
                                    "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)).apply {
                                if (nativeAd.adCreativeType == NativeAd.AdCreativeType.VIDEO) {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                                } else if (nativeAd.adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Image.name)
                                } else {
                                    setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Unknown.name)
                                }
                            })
                        } else {
                            //AdCover UI
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016,
                                    "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                        }

                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                    }

                    override fun onAdClicked(ad: Ad) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: NativeAdListener.onAdClicked")
                        notifyClick()
                    }
                }
            }
            return lowerNativeAdListener
        }

    private val lowerMediaViewListenerInstance: FBLowerMediaViewListener?
        get() {
            if (lowerMediaViewListener == null) {
                lowerMediaViewListener = object : FBLowerMediaViewListener {
                    override fun onVolumeChange(view: MediaView, volume: Float) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onVolumeChange")
                    }

                    override fun onPause(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onPause")
                    }

                    override fun onPlay(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onPlay")
                    }

                    override fun onComplete(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onComplete")
                        // Uses the same finished-flag guard as the high media listener, so the
                        // finish is reported once per flag cycle.
                        if (!isMovieFinished()) {
                            notifyMovieFinish(true)
                            setMovieFinished(true)
                        }
                    }

                    override fun onFullscreenBackground(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onFullscreenBackground")
                    }

                    override fun onFullscreenForeground(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onFullscreenForeground")
                    }

                    override fun onEnterFullscreen(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onEnterFullscreen")
                    }

                    override fun onExitFullscreen(view: MediaView) {
                        LogUtil.debug("adfurikun", "${logPrefix()}: MediaViewListener.onExitFullscreen")
                    }
                }
            }
            return lowerMediaViewListener
        }


    /**
     * The resize runs as ChangeAdSizeRunnable on the UI thread. With no activity, the request is
     * dropped without logging.
     */
    override fun changeAdSize(width: Int, height: Int) {
        getActivity()?.let { activity ->
            activity.runOnUiThread(ChangeAdSizeRunnable(activity, this, width, height))
        }
    }

    /**
     * Applied to both wrappers, and a null wrapper is skipped. The banner wrapper has no media
     * view, so it is not resized here.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        lowerNativeAd?.changeMediaViewSize(width, height)
        highNativeAd?.changeMediaViewSize(width, height)
    }

    override fun destroy() {
        // The base teardown runs first. Each wrapper is then released before its reference is
        // cleared, and the listener fields are nulled so the lazy getters build new ones if the
        // worker is initialised again.
        super.destroy()

        lowerNativeAd?.release()
        lowerNativeAd = null
        lowerNativeAdListener = null
        lowerMediaViewListener = null

        highNativeAd?.release()
        highNativeAd = null
        highNativeAdListener = null
        highMediaViewListener = null

        highNativeBannerAd?.release()
        bannerNativeAdListener = null

        // Drops only this worker's reference; the caller's list and its views are left as they
        // are.
        clickableViews = null
    }

    /**
     * The wrapper is chosen by isFBLower alone. With bannerType 2, initWorker creates neither
     * media-view wrapper, so the result is null.
     */
    fun getMediaView(): MediaView? {
        return if (isFBLower) {
            lowerNativeAd?.getMediaView()
        } else {
            highNativeAd?.getMediaView()
        }
    }

    /**
     * bannerType 1 returns the lower or high wrapper's view, depending on the SDK version check.
     * Any other bannerType returns the banner wrapper's view, which is null if that wrapper was
     * never created.
     */
    override fun getNativeAdView(): View? {
        return if (1 == bannerType) {
            if (isFBLower) {
                lowerNativeAd?.getNativeAdView()
            } else {
                highNativeAd?.getNativeAdView()
            }
        } else {
            highNativeBannerAd?.getNativeBannerAdView()
        }
    }

    /**
     * Options are read first, because bannerType must be known before the test ad type and the
     * wrapper are chosen.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        getOptions()?.run {
            placementId = getString("placement_id")
            getString("from_root")?.let { fromRootValue ->
                java.lang.Boolean.parseBoolean(fromRootValue)
            }
            // For example, "2" sets bannerType to 2 and so selects the banner wrapper below;
            // without this option the value stays 1.
            getString("banner_type")?.let { bannerTypeValue ->
                bannerType = Integer.parseInt(bannerTypeValue)
            }
        }

        // Stopping here leaves every wrapper null, so isPrepared reports false and getNativeAdView
        // returns null.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. placement_id is empty")
            return
        }

        isFBLower = Util.isFBLowerVersion()

        // Test mode applies when either the SDK-wide flag or this worker's flag is set, but only
        // if a test device key exists. bannerType 1 asks for the HD video test ad, 2 for the image
        // test ad, and any other value leaves the test ad type unchanged.
        if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            TestModeInfo.getTestDeviceKey()?.let {
                LogUtil.debug("adfurikun", "${logPrefix()} Test Mode:[true] DeviceId:[$it]")
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(it)

                when(bannerType) {
                    1 -> AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_15S_APP_INSTALL)
                    2 -> AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
                }
            }
        }

        // Create Ad
        if (1 == bannerType) {
            // Listeners are attached as each wrapper is created, so every later SDK callback for
            // that wrapper reaches this worker's notify methods.
            if (isFBLower) {
                lowerNativeAd = FBLowerNativeAd().also {
                    it.setNativeAdListener(lowerNativeAdListenerInstance)
                    it.setMediaViewListener(lowerMediaViewListenerInstance)
                }
            } else {
                highNativeAd = FBHighNativeAd().also {
                    it.setNativeAdListener(highNativeAdListenerInstance)
                    it.setMediaViewListener(highMediaViewListenerInstance)
                }
            }
        } else if (2 == bannerType && !isFBLower) {
            // The banner format is created only on the high SDK path. With isFBLower true, or with
            // a bannerType other than 1 or 2, no wrapper is created.
            highNativeBannerAd = FBHighNativeBannerAd().also {
                it.setNativeAdListener(bannerNativeAdListenerInstance)
            }
        }
    }

    override fun isEnable(): Boolean {
        // Passes the network key and the SDK class name to the base enable check.
        return isEnable("6016", "com.facebook.ads.AdSettings")
    }

    override fun isPrepared(): Boolean {
        // Uses the same routing as getNativeAdView; a missing wrapper counts as not prepared.
        val isPrepared = if (1 == bannerType) {
            if (isFBLower) {
                lowerNativeAd?.isLoaded() ?: run { false }
            } else {
                highNativeAd?.isLoaded() ?: run { false }
            }
        } else {
            highNativeBannerAd?.isLoaded() ?: run { false }
        }

        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun preload() {
        // Preload needs both a placement id and an activity. If either is missing, the request is
        // dropped without logging; otherwise PreloadRunnable runs on the UI thread with the id.
        placementId?.let { key ->
            getActivity()?.let { activity ->
                activity.runOnUiThread(PreloadRunnable(activity, key, this))
            }
        }
    }

    fun registerClickableViews(views: ArrayList<View>) {
        // Replaces any earlier list rather than adding to it.
        clickableViews = views
    }

    override fun setup(width: Int, height: Int) {
        // Setup runs as SetupRunnable on the UI thread with the requested size. Without an
        // activity, it is skipped.
        getActivity()?.let { activity ->
            activity.runOnUiThread(SetupRunnable(activity, this, width, height))
        }
    }

    /**
     * The same "6016" string is used in the info objects, in isEnable and in failure reports.
     */
    override val adNetworkKey: String
        get() = "6016"

    override val adNetworkName: String
        get() = "Facebook Audience Networks"

    /**
     * Declares test-mode support, which matches the test-mode branch in initWorker.
     */
    override val isProvideTestMode: Boolean
        get() = true

    companion object
}
