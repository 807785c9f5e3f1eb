/*
 * Adapts Facebook Audience Network native ads to the LightAdWorker contract, using either a native
 * ad or a native banner ad depending on the configured banner type. initWorker reads the options,
 * picks the "lower" or "high" wrapper with Util.isFBLowerVersion(), and attaches lazily built
 * listeners. preload then loads that wrapper on the UI thread. The listener callbacks turn SDK
 * events into notifyLoadSuccess, notifyLoadFail, notifyClick, notifyStart or a viewable checker.
 * getAdView, isPrepared and preload all choose among the three wrappers by the same bannerType and
 * isLowerVersion test, so at most one wrapper is in use.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeBannerAd

import java.util.ArrayList

import jp.tjkapp.adfurikunsdk.moviereward.AdNetworkWorkerCommon.MediaType
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE

/**
 * Only one of lowerNativeAd, highNativeAd or highNativeBannerAd is created per init, so every
 * accessor below must null-check the others.
 */
internal class LightAdWorker_6016: LightAdWorker() {

    /**
     * Read from the "placement_id" option in initWorker and passed to each wrapper's load in
     * preload; a null or blank value stops initWorker before any wrapper is built.
     */
    private var placementId: String? = null
    /**
     * Set in initWorker and read by getAdView, getMediaView, isPrepared and preload to choose
     * between the lower and high wrappers when bannerType is 1; stays false if initWorker returns
     * early.
     */
    private var isLowerVersion = false
    /**
     * This wrapper and its two listeners are only created when bannerType is 1 and isLowerVersion
     * is true.
     */
    private var lowerNativeAd: FBLowerNativeAd? = null
    private var lowerNativeAdListener: FBLowerNativeAdListener? = null
    private var lowerMediaViewListener: FBLowerMediaViewListener? = null
    /**
     * This wrapper and its two listeners are only created when bannerType is 1 and isLowerVersion
     * is false.
     */
    private var highNativeAd: FBHighNativeAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null
    private var highMediaViewListener: FBHighMediaViewListener? = null
    /**
     * Only created when bannerType is 2 and isLowerVersion is false, so in all other cases it
     * stays null.
     */
    private var highNativeBannerAd: FBHighNativeBannerAd? = null
    /**
     * Typed with the same FBHighNativeAdListener interface as the high native path, but its
     * callbacks read highNativeBannerAd instead of highNativeAd.
     */
    private var highBannerAdListener: FBHighNativeAdListener? = null
    /**
     * Holds the very list the caller passed to registerClickableView, so later changes the caller
     * makes to that list are visible here.
     */
    private var clickableViews: ArrayList<View>? = null
    // 1: native ad, 2: native banner ad
    private var bannerType = 1

    /**
     * Builds the listener once and returns the cached instance on later calls; destroy clears the
     * field, so the next initWorker builds a fresh one.
     */
    private fun getLowerNativeAdListener(): FBLowerNativeAdListener? {
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : FBLowerNativeAdListener {
                override fun onError(ad: Ad?, error: AdError?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onError:${error?.errorMessage}")
                    // When the SDK passes a null error, the error code and message are forwarded
                    // as null.
                    notifyLoadFail(AdfurikunMovieError(PLAYER_ITEM_LOAD_FAILURE), error?.errorCode, error?.errorMessage)
                }

                override fun onAdLoaded(ad: Ad?) {
                    lowerNativeAd?.nativeAd?.run {
                        // Picks the info type: native formats become AdfurikunNativeAdInfo with a
                        // media type, and other formats become AdfurikunRectangleAdInfo with none.
                        if (isNativeAdFormat()) {
                            AdfurikunNativeAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).apply {
                                // Maps the creative type to a media type name, e.g. a VIDEO
                                // creative gives "Movie" and any type other than VIDEO or IMAGE
                                // gives "Unknown".
                                if (adCreativeType == NativeAd.AdCreativeType.VIDEO) {
                                    mediaTypeStatus = MediaType.Movie.name
                                } else if (adCreativeType == NativeAd.AdCreativeType.IMAGE) {
                                    mediaTypeStatus = MediaType.Image.name
                                } else {
                                    mediaTypeStatus = MediaType.Unknown.name
                                }
                                // Called inside apply, after mediaTypeStatus is assigned, so the
                                // reported info already carries the media type.
                                notifyLoadSuccess(this)
                            }
                        } else {
                            AdfurikunRectangleAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).apply {
                                notifyLoadSuccess(this)
                            }
                        }
                        LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded　placementId=$placementId")
                    } ?: run {
                        LogUtil.debug_e("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onLoggingImpression")
                    // On the lower path every impression starts the viewable checker, whether the
                    // ad is a video or an image.
                    createViewableChecker()
                }
            }
        }
        return lowerNativeAdListener
    }

    /**
     * Lazily built and cached like the ad listener; only onComplete changes worker state, and the
     * other callbacks just log.
     */
    private fun getLowerMediaViewListener(): FBLowerMediaViewListener?{
        if(lowerMediaViewListener == null){
            lowerMediaViewListener = object : FBLowerMediaViewListener{
                override fun onVolumeChange(view: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onVolumeChange")
                }

                override fun onPause(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPause")
                }

                override fun onComplete(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onComplete")
                    // Guards against repeated completion events, so the completed and finished
                    // flags are set only on the first onComplete.
                    if(!isPlayCompleted()) {
                        setPlayCompleted(true)
                        setPlayFinished(true)
                    }
                }

                override fun onFullscreenBackground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onExitFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenForeground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenForeground")
                }

                override fun onPlay(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPlay")
                }

                override fun onEnterFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onEnterFullscreen")
                }
            }
        }
        return lowerMediaViewListener
    }

    private fun getHighNativeAdListener(): FBHighNativeAdListener? {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onError(ad: Ad?, error: AdError?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onError:${error?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(PLAYER_ITEM_LOAD_FAILURE), error?.errorCode, error?.errorMessage)
                }

                override fun onAdLoaded(ad: Ad?) {
                    highNativeAd?.nativeAd?.run {
                        // 17: rectangle format
                        if(getAdFormat() == 17){
                            // When the format check matches, the ad is reported as rectangle info
                            // and mediaTypeStatus is left untouched.
                            AdfurikunRectangleAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).let {
                                notifyLoadSuccess(it)
                            }
                        } else {
                            AdfurikunNativeAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).apply {
                                if (adCreativeType == com.facebook.ads.NativeAd.AdCreativeType.VIDEO) {
                                    mediaTypeStatus = MediaType.Movie.name
                                } else if (adCreativeType == com.facebook.ads.NativeAd.AdCreativeType.IMAGE) {
                                    mediaTypeStatus = MediaType.Image.name
                                } else {
                                    mediaTypeStatus = MediaType.Unknown.name
                                }
                                notifyLoadSuccess(this)
                            }
                        }
                        LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded　placementId=$placementId")
                    } ?: run {
                        LogUtil.debug_e("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onLoggingImpression")
                    // Video ads report playback start on impression through notifyStart; non-video
                    // ads start the viewable checker instead.
                    if (highNativeAd?.isVideoAd == true) {
                        notifyStart()
                    } else {
                        createViewableChecker()
                    }
                }

                // Only logs; loading success is reported from onAdLoaded, not from this callback.
                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return highNativeAdListener
    }

    /**
     * Same behaviour as the lower media view listener: only the first onComplete sets the
     * completed and finished flags.
     */
    private fun getHighMediaViewListener(): FBHighMediaViewListener?{
        if(highMediaViewListener == null){
            highMediaViewListener = object :FBHighMediaViewListener{
                override fun onVolumeChange(view: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onVolumeChange")
                }

                override fun onPause(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPause")
                }

                override fun onComplete(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onComplete")
                    if(!isPlayCompleted()) {
                        setPlayCompleted(true)
                        setPlayFinished(true)
                    }
                }

                override fun onFullscreenBackground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onExitFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenForeground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onFullscreenForeground")
                }

                override fun onPlay(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onPlay")
                }

                override fun onEnterFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MediaViewListener.onEnterFullscreen")
                }
            }
        }
        return highMediaViewListener
    }

    /**
     * Listener for the native banner path; it reuses the high native listener interface, and its
     * impression callback always starts the viewable checker.
     */
    private fun getHighBannerAdListener(): FBHighNativeAdListener? {
        if (highBannerAdListener == null) {
            highBannerAdListener = object : FBHighNativeAdListener {
                override fun onError(ad: Ad?, error: AdError?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onError:${error?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(PLAYER_ITEM_LOAD_FAILURE), error?.errorCode, error?.errorMessage)
                }

                override fun onAdLoaded(ad: Ad?) {
                    highNativeBannerAd?.nativeBannerAd?.run {
                        // 17: rectangle format
                        if(getAdFormat() == 17){
                            AdfurikunRectangleAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).let {
                                notifyLoadSuccess(it)
                            }
                        } else {
                            AdfurikunNativeAdInfo(null, NETWORK_KEY, placementId, FanParts(this@LightAdWorker_6016, this, getOrientation(), isForChina())).apply {
                                // Banner ads that are not in rectangle format are always reported
                                // as Image, without checking the creative type.
                                mediaTypeStatus = MediaType.Image.name
                                notifyLoadSuccess(this)
                            }
                        }
                        LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded　placementId=$placementId")
                    } ?: run {
                        LogUtil.debug_e("adfurikun", "${logTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${logTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return highBannerAdListener
    }



    /**
     * Resizing is posted to the UI thread through the worker's activity; if getActivity() returns
     * null, nothing is resized.
     */
    override fun changeAdSize(width: Int, height: Int) {
        getActivity()?.run {
            runOnUiThread {
                changeMediaViewSize(width, height)
            }
        }
    }

    /**
     * Resizes whichever native wrapper exists (the other is null and skipped); the native banner
     * wrapper is never resized here.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        lowerNativeAd?.changeMediaViewSize(width, height)
        highNativeAd?.changeMediaViewSize(width, height)
    }

    /**
     * Runs super.destroy() first, then releases each wrapper and drops the cached listeners, so a
     * later initWorker builds new instances instead of reusing old ones.
     */
    override fun destroy() {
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
        highBannerAdListener = null
    }

    /**
     * Any bannerType other than 1 returns the banner view; the result is null when the matching
     * wrapper was never created.
     */
    override fun getAdView(): View? {
        return if(1 == bannerType){
            if(isLowerVersion) {
                lowerNativeAd?.nativeAdView
            }else{
                highNativeAd?.nativeAdView
            }
        } else {
            highNativeBannerAd?.nativeBannerAdView

        }
    }

    /**
     * Ignores bannerType, so with bannerType 2 and not the lower version it reads highNativeAd,
     * which initWorker never created, and returns null.
     */
    fun getMediaView():MediaView? {
        return if(isLowerVersion){
            lowerNativeAd?.mediaView
        } else {
            highNativeAd?.mediaView
        }
    }

    /**
     * A blank placement id such as "  " makes init return early, so no wrapper exists; preload
     * then has nothing to load and reports no failure.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        getOptions()?.run {
            placementId = getString("placement_id")
            getString("from_root")?.also { fromRoot ->
                fromRoot.toBoolean()
            }
            // The value is parsed with toInt, so "2" selects the native banner; a non-numeric
            // value makes toInt throw, and a number other than 1 or 2 creates no wrapper.
            getString("banner_type")?.also { type ->
                bannerType = type.toInt()
            }
        }

        if(placementId.isNullOrBlank()){
            LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. placement_id is empty")
            return
        }

        // Evaluated only after the placement check passes, so the lower/high choice is never made
        // for an unusable placement.
        isLowerVersion = Util.isFBLowerVersion()
        when (bannerType) {
            1 -> {
                if(isLowerVersion){
                    lowerNativeAd = FBLowerNativeAd().apply {
                        nativeAdListener = getLowerNativeAdListener()
                        mediaViewListener = getLowerMediaViewListener()
                    }
                } else {
                    highNativeAd = FBHighNativeAd().apply {
                        nativeAdListener = getHighNativeAdListener()
                        mediaViewListener = getHighMediaViewListener()
                    }
                }
            }
            2 -> {
                // With the lower version and bannerType 2, no wrapper is created; isPrepared then
                // returns false and preload loads nothing.
                if(!isLowerVersion){
                    highNativeBannerAd = FBHighNativeBannerAd().apply {
                        nativeAdListener = getHighBannerAdListener()
                    }
                }
            }
        }
    }

    /**
     *  override funcs definition
     */
    override fun getAdNetworkKey() = NETWORK_KEY
    /**
     * Returns a fixed display name for this network.
     */
    override fun getAdNetworkName() = "Facebook Audience Networks"
    override fun isProvideTestMode() = true
    /**
     * Delegates to the base isEnable with this worker's network key and the name of an SDK class.
     */
    override fun isEnable(): Boolean {
        return isEnable(NETWORK_KEY, "com.facebook.ads.AdSettings")
    }

    /**
     * Uses the same selection as getAdView; a missing wrapper counts as not loaded, so the result
     * is false.
     */
    override fun isPrepared(): Boolean {
        val isLoaded = if (1 == bannerType){
            if(isLowerVersion){
                lowerNativeAd?.isLoaded ?: false
            }else {
                highNativeAd?.isLoaded ?: false
            }
        } else {
            highNativeBannerAd?.isLoaded ?: false
        }

        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $isLoaded")
        return isLoaded
    }

    /**
     * The fallback notifyLoadFail runs when placementId is null and also when getActivity()
     * returns null, because let then yields null; inside runOnUiThread, this refers to the
     * Activity passed to load.
     */
    override fun preload() {
        placementId?.let { id ->
            getActivity()?.run {
                runOnUiThread {
                    if (1 == bannerType) {
                        if (isLowerVersion) {
                            lowerNativeAd?.load(this, id)
                        } else {
                            highNativeAd?.load(this, id)
                        }
                    } else {
                        highNativeBannerAd?.load(this, id)
                    }
                }
            }
        } ?: notifyLoadFail(AdfurikunMovieError(PLAYER_ITEM_LOAD_FAILURE))
    }

    /**
     * Replaces any list registered before; nothing in this class copies or validates the views.
     */
    fun registerClickableView(views: ArrayList<View>) {
        clickableViews = views
    }

    /**
     * Same as changeAdSize: sizes the native media view on the UI thread, and does nothing when no
     * activity is available.
     */
    override fun setup(width: Int, height: Int) {
        getActivity()?.run {
            runOnUiThread {
                changeMediaViewSize(width, height)
            }
        }
    }

    companion object {
        /**
         * Used as the network key in every ad info this worker reports and in the isEnable check.
         */
        internal const val NETWORK_KEY = "6016"
    }
}
