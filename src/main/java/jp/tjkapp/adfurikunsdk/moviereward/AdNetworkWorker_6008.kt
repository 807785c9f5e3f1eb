/*
 * Adapts the FiveAd SDK to the AdNetworkWorker lifecycle, using either an interstitial or a video
 * reward object depending on isInterstitial(). initWorker initializes the SDK once with the app_id
 * and the allowed formats, and stores slot_id. preload creates an ad object for the slot and
 * starts an async load, and play shows it and applies the sound setting. One shared listener turns
 * SDK callbacks into notify calls and tracks the replay and playing flags, and a close can trigger
 * the next preload. isNecessaryReload drops both ad objects when the worker moves to another
 * activity.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdInterstitial
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdVideoReward
import java.util.EnumSet

class AdNetworkWorker_6008 : AdNetworkWorker() {

    /**
     * Only the object matching isInterstitial() is used; preload replaces it with a new one
     * whenever it is neither LOADED nor playing.
     */
    private var interstitial: FiveAdInterstitial? = null
    private var videoReward: FiveAdVideoReward? = null

    private var mFiveAdListener: FiveAdListener? = null
    /**
     * Created once and cached in mFiveAdListener, so both ad types and every reload share one
     * listener.
     */
    private val fiveAdListener: FiveAdListener
        get() {
            if (mFiveAdListener == null) {
                mFiveAdListener = object : FiveAdListener {
                    override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdLoad slotId:${fiveAdInterface.slotId}"
                        )
                        notifyLoadSuccess()
                    }

                    override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdViewThrough"
                        )
                        // After onFiveAdReplay sets the replay flag, a repeat view-through is not
                        // reported as a second finish.
                        if (!isReplay()) {
                            notifyFinishPlaying()
                        }
                    }

                    override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdClick"
                        )
                    }


                    override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdStart: slotId:${fiveAdInterface.slotId}"
                        )
                        // The start of a replayed ad is likewise not reported again.
                        if (!isReplay()) {
                            notifyStartPlaying()
                        }
                    }

                    override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdPause"
                        )
                    }

                    override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdStall"
                        )
                    }

                    override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdReplay"
                        )
                        setReplay(true)
                    }

                    override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdResume"
                        )
                    }

                    override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdRecover"
                        )
                    }

                    override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdClose"
                        )
                        // Playing is cleared first because preload returns early while isPlaying()
                        // is true, so the mode 1 reload would otherwise do nothing.
                        setPlaying(false)
                        getMediator()?.let {
                            // Load mode 1 reloads right after the ad is closed
                            if (it.mLoadMode == 1) {
                                preload()
                            }
                        }
                        notifyAdClose()
                        afterPlaying()
                    }

                    override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}:FiveAdListener.onFiveAdError slotId:${fiveAdInterface.slotId}, errorCode:${errorCode.name}"
                        )
                        // PLAYER_ERROR is treated as a playback failure; any other code counts as
                        // a load failure and is sent with the code's name as the message.
                        if (FiveAdListener.ErrorCode.PLAYER_ERROR == errorCode) {
                            notifyFailedPlaying()
                        } else {
                            sendLoadFail(getAdNetworkKey(), message = errorCode.name)
                            notifyLoadFail()
                        }
                    }

                    override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug(
                            "adfurikun",
                            "${logPrefix()}: FiveAdListener.onFiveAdReplay"
                        )
                    }

                }
            }
            return mFiveAdListener as FiveAdListener
        }

    /**
     * Filled by initWorker from the "slot_id" option; preload refuses to load while it is null or
     * blank.
     */
    private var slotId: String? = null

    override fun getAdNetworkKey(): String {
        return "6008"
    }

    override fun getAdNetworkName(): String {
        return "Five"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAd")
    }

    /**
     * The SDK needs an activity, an app_id and a non-blank slot_id to initialize; a missing value
     * is only logged.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: five init")
        getActivity()?.let { activity ->
            // Get app_id
            getOptions()?.getString("app_id")?.let { appId ->

                slotId = getOptions()?.getString("slot_id")
                if (slotId?.isNotBlank() == true) {

                    // Initialization is global and happens once, so the config lists every format
                    // either worker type may preload: video reward, custom layout and both
                    // interstitial orientations.
                    if (!FiveAd.isInitialized()) {
                        val fiveAdConfig = FiveAdConfig(appId)
                        // interstitialとvideo_rewardを両方利用する場合にはEnumSetにpreloadに渡したい複数のformatを入れます。
                        val formats = EnumSet.of(
                            FiveAdFormat.VIDEO_REWARD, FiveAdFormat.CUSTOM_LAYOUT,
                            FiveAdFormat.INTERSTITIAL_LANDSCAPE, FiveAdFormat.INTERSTITIAL_PORTRAIT
                        )
                        fiveAdConfig.formats = formats
                        // The SDK-wide ad network test mode forces test ads; otherwise mIsTestMode
                        // decides.
                        fiveAdConfig.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) {
                            // SDK版のテストモードを利用する場合にはadNetworkのデバッグログを利用する
                            true
                        } else {
                            mIsTestMode
                        }
                        FiveAd.initialize(activity, fiveAdConfig)
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. slot_id is empty")
                }
            } ?: run {
                LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. app_id is empty")
            }

            // Runs whether or not init succeeded; run passes the possibly null option value to
            // setPackageName as this.
            getOptions()?.getString("package_name").run {
                setPackageName(this)
            }
        }
    }

    /**
     * Returns without loading when the SDK is not initialized, slotId is null or blank, or the
     * current object is already LOADED or playing.
     */
    override fun preload() {
        getActivity()?.let { activity ->
            if (!FiveAd.isInitialized()) {
                return
            }
            slotId?.let {
                if (!it.isNotBlank()) return
            } ?: run { return }

            if (isInterstitial()) {
                // Interstitial
                interstitial?.let {
                    // Already loaded
                    if (it.state == FiveAdState.LOADED || isPlaying()) {
                        return
                    }
                }
                // A new interstitial replaces any earlier one, for example after a failed load or
                // once a shown ad leaves the LOADED state.
                interstitial = FiveAdInterstitial(activity, slotId).apply {
                    setListener(fiveAdListener)
                    loadAdAsync()
                }

            } else {
                // VideoReward
                videoReward?.let {
                    // Already loaded
                    if (it.state == FiveAdState.LOADED || isPlaying()) {
                        return
                    }
                }
                videoReward = FiveAdVideoReward(activity, slotId).apply {
                    setListener(fiveAdListener)
                    loadAdAsync()
                }
            }
        }
    }

    /**
     * Applies the sound setting to whichever ad object the current mode uses; it does nothing if
     * that object has not been created.
     */
    private fun applyMuteStatus() {
        getActivity()?.let {
            if (isInterstitial()) {
                // Interstitial
                interstitial?.let {
                    setMuteStatus(it)
                }

            } else {
                // Video Reward
                videoReward?.let {
                    setMuteStatus(it)
                }
            }
        }
    }

    /**
     * ENABLE and DISABLE map to enableSound(true) and enableSound(false); any other value leaves
     * the SDK's default sound behaviour.
     */
    fun setMuteStatus(item: FiveAdInterface) {
        when (AdfurikunMovieOptions.soundStatus) {
            AdfurikunSdk.Sound.ENABLE -> item.enableSound(true)
            AdfurikunSdk.Sound.DISABLE -> item.enableSound(false)
            else -> { // SDKのデフォルト値
            }
        }
    }

    /**
     * False when preload has not yet created an object for the current mode, when it is not
     * LOADED, or while playing.
     */
    override fun isPrepared(): Boolean {
        val isPrepared = if (isInterstitial()) {
            // Interstitial
            interstitial?.let {
                it.state == FiveAdState.LOADED && !isPlaying()
            } ?: run { false }

        } else {
            // Video Reward
            videoReward?.let {
                it.state == FiveAdState.LOADED && !isPlaying()
            } ?: run { false }
        }
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    /**
     * show is requested first, then sound is applied and the playing flag set; onFiveAdClose
     * clears that flag again.
     */
    override fun play() {
        super.play()

        if (isInterstitial()) {
            // Interstitial
            interstitial?.show();
        } else {
            // Video Reward
            videoReward?.show();
        }
        applyMuteStatus()
        setPlaying(true)
    }

    /**
     * With a different, non-null activity, both ad objects are detached and dropped, the worker
     * switches to that activity, and the method returns false. With a null or unchanged activity
     * it returns true.
     */
    override fun isNecessaryReload(activity: Activity?): Boolean {
        var necessaryReload = true
        activity?.let {
            if (it != getActivity()) {
                // 別のActivityに切り替える
                interstitial?.setListener(null)
                interstitial = null

                videoReward?.setListener(null)
                videoReward = null

                changeActivity(activity)
                necessaryReload = false
            }
        }
        return necessaryReload
    }

    companion object
}
