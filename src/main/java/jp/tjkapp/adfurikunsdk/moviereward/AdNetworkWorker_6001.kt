/*
 * Adapts Unity Ads video playback to the AdNetworkWorker lifecycle for a single placement.
 * initWorker reads the game and placement ids from the options, commits GDPR consent metadata,
 * initializes the global UnityAds singleton once and sets its debug mode. preload and play
 * register one lazily created listener with UnityAds.setListener and then request a load or a
 * show. The listener forwards events only for this worker's placementId, and playback events only
 * while readyId marks a show started by play; a finish or a show error clears readyId. destroy
 * removes the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData

class AdNetworkWorker_6001 : AdNetworkWorker() {
    /**
     * Filled by initWorker from the "placement_id" option; every listener callback compares
     * against it before forwarding.
     */
    private var placementId: String? = null
    /**
     * Set to placementId in play just before the show, so playback callbacks pass only during a
     * show this worker started; reset to null after a finish or a forwarded show or player error.
     */
    private var readyId: String? = null
    private var mUnityAdsListener: IUnityAdsListener? = null

    /**
     * Builds the listener on first access and caches it in mUnityAdsListener, so preload and play
     * register the same instance.
     */
    private val unityAdsListener: IUnityAdsListener?
        get() {
            if (mUnityAdsListener == null) {
                mUnityAdsListener = object : IUnityAdsListener {
                    // Reports a load only for this placement; readyId is not checked because
                    // loading happens before play sets it.
                    override fun onUnityAdsReady(id: String?) {
                        if (id != null) {
                            if (placementId?.isNotBlank() == true) {
                                if (placementId == id) {
                                    LogUtil.debug(
                                        "adfurikun",
                                        "${logPrefix()}: IUnityAdsListener.onUnityAdsReady placementId:$id"
                                    )
                                    notifyLoadSuccess()
                                }
                            }
                        }
                    }

                    override fun onUnityAdsStart(id: String?) {
                        if (id != null) {
                            if (placementId?.isNotBlank() == true) {
                                if (placementId == id) {
                                    if (readyId == id) {
                                        LogUtil.debug(
                                            "adfurikun",
                                            "${logPrefix()}: IShowAdListener.onUnityAdsStart placementId:$id"
                                        )
                                        notifyStartPlaying()
                                    }
                                }
                            }
                        }
                    }

                    override fun onUnityAdsFinish(id: String?, finishState: UnityAds.FinishState?) {
                        if (id != null) {
                            if (placementId?.isNotBlank() == true) {
                                if (placementId == id) {
                                    if (readyId == id) {
                                        LogUtil.debug(
                                            "adfurikun",
                                            "${logPrefix()}: IShowAdListener.onUnityAdsFinish placementId:$id , result:${finishState?.name}"
                                        )
                                        // Only COMPLETED counts as a finished view; for example
                                        // SKIPPED goes to notifyPlayingError with that enum's
                                        // ordinal as the code, and a null state uses code 0.
                                        finishState?.let {
                                            if (it == UnityAds.FinishState.COMPLETED) {
                                                notifyFinishPlaying()
                                            } else {
                                                notifyPlayingError(it.ordinal, "")
                                            }
                                        } ?: run {
                                            notifyPlayingError(0, "")
                                        }
                                        // Close and afterPlaying run for every matching finish,
                                        // whatever the finish state was.
                                        notifyAdClose()
                                        afterPlaying()
                                        readyId = null
                                    }
                                }
                            }
                        }
                    }

                    // The error carries no placement id, so it is tied to this worker only while
                    // readyId equals placementId, that is, between play and finish; only
                    // SHOW_ERROR and VIDEO_PLAYER_ERROR are forwarded and other codes are ignored
                    // here.
                    override fun onUnityAdsError(
                        errorCode: UnityAds.UnityAdsError?,
                        message: String?
                    ) {
                        if (placementId?.isNotBlank() == true) {
                            if (readyId?.isNotBlank() == true) {
                                if (placementId == readyId) {
                                    if (errorCode == UnityAds.UnityAdsError.SHOW_ERROR || errorCode == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR) {
                                        LogUtil.debug(
                                            "adfurikun",
                                            "${logPrefix()}: IShowAdListener.onUnityAdsError placementId:$placementId: readyId:$readyId errorCode:${errorCode.ordinal}, message=$message"
                                        )
                                        notifyPlayingError(errorCode.ordinal, message ?: "")
                                        readyId = null
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return mUnityAdsListener
        }

    override fun getAdNetworkKey(): String {
        return "6001"
    }

    override fun getAdNetworkName(): String {
        return "UnityAds"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.unity3d.ads.UnityAds")
    }

    /**
     * Initialization needs an activity, a game_id and a non-blank placement_id; the success path
     * returns early, and a missing value is only logged.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")
        getActivity()?.let { activity ->
            // Get game id
            getOptions()?.getString("game_id")?.let { gameId ->
                placementId = getOptions()?.getString("placement_id")
                placementId?.let {
                    if (it.isNotBlank()) {
                        // Consent metadata is committed on every init, before the initialized
                        // check, so a changed consent flag is still passed on.
                        val meta = MediationMetaData(activity)
                        meta.set("gdpr.consent", AdfurikunMovieOptions.hasUserConsent)
                        meta.commit()

                        // UnityAds is process-wide, so only the first worker initializes it, with
                        // mIsTestMode as the test flag.
                        if (!UnityAds.isInitialized()) {
                            val debugMode = mIsTestMode
                            UnityAds.initialize(activity, gameId, debugMode)
                        }

                        // Debug mode is set on every init even when already initialized: the
                        // SDK-wide ad network test mode forces it on, otherwise mIsTestMode
                        // decides.
                        val debugMode = if (AdfurikunSdk.isAdNetworkTestMode()) {
                            // SDK版のテストモードを利用する場合にはadNetworkのデバッグログを利用する
                            true
                        } else {
                            mIsTestMode
                        }
                        UnityAds.setDebugMode(debugMode)
                        return
                    }
                }
                LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. placement_id is empty")
                return
            } ?: run {
                LogUtil.debug_e("adfurikun", "${logPrefix()}: init is failed. game_id is empty")
                return
            }
        }
    }

    /**
     * True only when a placement is set, UnityAds reports it ready, and nothing is playing.
     */
    override fun isPrepared(): Boolean {
        val isPrepared = (placementId?.isNotEmpty() == true
                && UnityAds.isReady(placementId)
                && !isPlaying())
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun destroy() {
        super.destroy()
        // Detaches the listener so callbacks no longer reach this worker after destroy.
        UnityAds.setListener(null)
    }

    override fun play() {
        super.play()

        // An empty placement id fails playback at once and skips the show.
        placementId?.let {
            if (it.isEmpty()) {
                LogUtil.debug("adfurikun", "${logPrefix()} : play error:placement_id is null")
                notifyFailedPlaying()
                return
            }
        }

        getActivity()?.let {
            // readyId must be set before show, because onUnityAdsStart checks it and can arrive as
            // soon as the show begins.
            readyId = placementId
            UnityAds.setListener(unityAdsListener)
            UnityAds.show(it, placementId)
        }
    }

    override fun preload() {
        super.preload()
        // Loads only when the placement is not ready yet; the listener is registered first so
        // onUnityAdsReady can report the load.
        placementId?.let {
            if (!UnityAds.isReady(it)) {
                UnityAds.setListener(unityAdsListener)
                UnityAds.load(it) // request cache
            }
        }
    }

    companion object
}
