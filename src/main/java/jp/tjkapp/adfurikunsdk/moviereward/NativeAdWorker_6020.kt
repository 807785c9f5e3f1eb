/*
 * Adapts MoPub native ads to the worker lifecycle. initWorker reads the ad unit id from the
 * options, starts the MoPub SDK if it is not yet running, and builds a MoPubNative bound to a
 * cached network listener. preload registers a static and a video renderer and requests an ad, and
 * onNativeLoad stores the NativeAd and whether it is a video ad. setup then inflates the matching
 * layout into a new white RelativeLayout, scales its parts to the given size and attaches the
 * click/impression listener. Calls must run in the order initWorker, preload, load callback, then
 * setup: earlier steps leave the later ones with nothing to work on.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MediaLayout
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.VideoNativeAd
import com.mopub.nativeads.ViewBinder

open class NativeAdWorker_6020 : NativeAdWorker() {
    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /**
     * Created only in initWorker, and only when an activity and a non-blank ad unit id exist;
     * while it is null, preload does nothing.
     */
    private var mopubNative: MoPubNative? = null
    /**
     * Assigned only by onNativeLoad; isPrepared reports whether it is set, and setup renders it.
     */
    private var nativeAd: NativeAd? = null
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    private var eventListener: NativeAd.MoPubNativeEventListener? = null

    private var adUnitId: String? = null
    /**
     * Wrapper returned by getNativeAdView; each setup call detaches it and builds a new one.
     */
    private var rootLayout: RelativeLayout? = null

    /**
     * Taken from the last loaded ad; it picks the layout inflated in setup and which media view
     * resizeMediaAndPrivacyIcon sizes.
     */
    private var isVideoAd : Boolean = false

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
        return true
    }

    override fun getNativeAdView(): View? {
        return rootLayout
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
            // isBlank also rejects whitespace-only ids such as "  ", so no SDK start or
            // MoPubNative is created for them.
            if (adUnitId == null || adUnitId!!.isBlank()) {
                LogUtil.debug_e("adfurikun", "${logTag()}: init is failed. ad_unit_id is empty")
                return
            }

            // The SDK is started only once; the listener only logs, and MoPubNative is created
            // straight after the call without waiting for it.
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
            // The cached listener means repeated initWorker calls hand each new MoPubNative the
            // same callback object.
            getNetworkListener()?.let { networkListener: MoPubNative.MoPubNativeNetworkListener ->
                mopubNative = MoPubNative(activity, adUnitId ?: "", networkListener)
            }
        }
    }

    override fun preload() {
        // Both renderers are registered so either a static or a video ad can render; their layout
        // ids must match those setup inflates for the same isVideoAd value.
        val nativeRenderer = MoPubStaticNativeAdRenderer(
            ViewBinder.Builder(R.layout.mopub_native_image_layout)
                .mainImageId(R.id.mopub_native_main_image)
                .iconImageId(R.id.mopub_native_icon)
                .titleId(R.id.mopub_native_title)
                .textId(R.id.mopub_native_text)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .callToActionId(R.id.mopub_native_call_to_action)
                .build())

        val videoRenderer = MoPubVideoNativeAdRenderer(
            MediaViewBinder.Builder(R.layout.mopub_native_video_layout)
                .mediaLayoutId(R.id.mopub_native_media)
                .iconImageId(R.id.mopub_native_icon)
                .titleId(R.id.mopub_native_title)
                .textId(R.id.mopub_native_text)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .callToActionId(R.id.mopub_native_call_to_action)
                .build())

        mopubNative?.let { nativeAdObj ->
            nativeAdObj.registerAdRenderer(nativeRenderer)
            nativeAdObj.registerAdRenderer(videoRenderer)
            // The result arrives later through onNativeLoad or onNativeFail of the network
            // listener.
            nativeAdObj.makeRequest(RequestParameters.Builder().build())
        }
    }

    override fun isPrepared(): Boolean {
        val bRet = (nativeAd != null)
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $bRet")
        return bRet
    }

    override fun setup(width: Int, height: Int) {
        // A previous root is emptied and removed from its parent first, so the old ad view does
        // not stay in the hierarchy after the new root replaces it.
        currentActivity()?.let { context: Activity ->
            rootLayout?.let { _: RelativeLayout ->
                rootLayout?.removeAllViews()
                val pr = rootLayout?.parent

                if (pr is ViewGroup) {
                    pr.removeView(rootLayout)
                }
            }

            // The new root is built even when no ad is loaded, in which case getNativeAdView
            // returns an empty white layout.
            rootLayout =
                RelativeLayout(context).apply {
                    setBackgroundColor(Color.WHITE)
                }

            val id = if(isVideoAd) {
                R.layout.mopub_native_video_layout
            } else {
                R.layout.mopub_native_image_layout
            }

            nativeAd?.let { ad: NativeAd ->

                val adLayout = LayoutInflater.from(context).inflate(id, null)

                // createAdView, prepare and renderAdView run on the same view in this order,
                // before it is sized and added to the root.
                val adView = ad.createAdView(context, adLayout as ViewGroup)
                ad.prepare(adView)
                ad.renderAdView(adView)

                // Sizing happens only if the inflated layout holds a view with this id; otherwise
                // the ad keeps its inflated sizes.
                val layout: RelativeLayout? = adView.findViewById(R.id.mopub_native_parent)
                layout?.let {
                    adView.layoutParams = RelativeLayout.LayoutParams(width, height)
                    resizeMediaAndPrivacyIcon(layout, width, height)
                    resizeBottomArea(layout, width, height)
                }

                // Each call builds a new event listener, so clicks and impressions go to the
                // listener created for this setup.
                getEventListener()?.let { eventListener: NativeAd.MoPubNativeEventListener ->
                    ad.setMoPubNativeEventListener(eventListener)
                }

                rootLayout?.addView(adView)
            }
        }
    }

    /**
     * Repeats setup's sizing on the existing view without re-inflating; before setup, rootLayout
     * is null and nothing happens.
     */
    override fun changeAdSize(width: Int, height: Int) {
        rootLayout?.let { root: RelativeLayout ->
            val layout: RelativeLayout? = root.findViewById(R.id.mopub_native_parent)
            if (layout != null) {
                layout.layoutParams = RelativeLayout.LayoutParams(width, height)
                resizeMediaAndPrivacyIcon(layout, width, height)
                resizeBottomArea(layout, width, height)
            }
        }
    }

    override fun destroy() {
        super.destroy()

        // Releases the loaded ad and then the loader.
        nativeAd?.destroy()

        mopubNative?.destroy()
    }

//---------------------------------------------------------------------------
// network callback
//---------------------------------------------------------------------------

    private fun getNetworkListener(): MoPubNative.MoPubNativeNetworkListener? {
        if (networkListener == null) {
            networkListener = object: MoPubNative.MoPubNativeNetworkListener {
                override fun onNativeLoad(ad: NativeAd?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeLoad")

                    // A null ad is treated the same as a failed request and reported as NO_AD.
                    if (ad != null) {
                        // Set before the load callback, so a setup that runs in response already
                        // picks the right layout.
                        isVideoAd = ad.baseNativeAd is VideoNativeAd
                        nativeAd = ad
                        callbackLoadFinished(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6020, getAdNetworkKey(), ad.getAdUnitId()))
                    } else {
                        callbackLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                    }
                }

                override fun onNativeFail(errorCode: NativeErrorCode?) {
                    LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                    // Every failure code maps to NO_AD; the code itself only reaches the log.
                    callbackLoadError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }
            }
        }

        return networkListener
    }

    private fun getEventListener(): NativeAd.MoPubNativeEventListener? {
        // Replaces the stored listener on every call instead of reusing it.
        eventListener = object: NativeAd.MoPubNativeEventListener {
            override fun onImpression(view: View?) {
                LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onImpression")
                // The impression starts visibility tracking, and the click is forwarded through
                // notifyClick.
                createViewableChecker()
            }

            override fun onClick(view: View?) {
                LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onClick")
                notifyClick()
            }
        }

        return eventListener
    }

//---------------------------------------------------------------------------
// private
//---------------------------------------------------------------------------

    private fun computeAspectRatio(width: Int, height: Int): Float {
        // Non-positive sizes return 1.0, so the bottom area falls back to 20% of height.
        if (width <= 0 || height <= 0) {
            return 1.0f
        }
        val adAspectRatio = width.toFloat() / height.toFloat()
        val stdAspectRatio = 16.0f / 9.0f

        // Ad aspect divided by 16:9, e.g. 320x180 gives 1.0 and 320x250 gives 1.28 / 1.778 ≈ 0.72.
        return adAspectRatio / stdAspectRatio
    }

    private fun resizeMediaAndPrivacyIcon(layout: RelativeLayout, width: Int, height: Int) {
        val defVideoHeightScale = 0.8
        // The media area takes 80% of the height, e.g. 250 gives 200.
        val videoHeight = (height * defVideoHeightScale).toInt()

        if(isVideoAd){
            // media
            val mediaLayout: MediaLayout? = layout.findViewById(R.id.mopub_native_media)
            if (mediaLayout != null) {
                // A new LayoutParams object replaces the inflated one, so any rules set on it in
                // the layout XML are dropped.
                mediaLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight)
            }
        } else {
            // main image
            val imageView: ImageView? = layout.findViewById(R.id.mopub_native_main_image)
            if (imageView != null) {
                imageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight)
            }
        }

        // privacy icon
        val privacyImageView: ImageView? = layout.findViewById(R.id.mopub_native_privacy_information_icon)
        privacyImageView?.let { imageView ->
            val defIconSize = (videoHeight * 0.14).toInt()

            val lp = imageView.layoutParams.apply {
                this.width = defIconSize
                this.height = defIconSize
            }
            imageView.layoutParams = lp
        }
    }

    private fun resizeBottomArea(layout: RelativeLayout, width: Int, height: Int) {
        val defBottomAreaHeightScale = 0.2
        val adAspectRatio = computeAspectRatio(width, height)
        // Scaled by the aspect factor, so the media and bottom areas fill the height exactly only
        // at 16:9: 320x180 gives 144 + 36 = 180, while 320x250 gives 200 + 250*0.2*0.72 ≈ 36,
        // summing to 236.
        val bottomAreaHeight = height * defBottomAreaHeightScale * adAspectRatio

        val bottomView: RelativeLayout? = layout.findViewById(R.id.mopub_native_bottom_area)
        if (bottomView != null) {
            val vp = bottomView.layoutParams.apply {
                this.height = bottomAreaHeight.toInt()
            }
            bottomView.layoutParams = vp
        }

        val iconImage: ImageView? = layout.findViewById(R.id.mopub_native_icon)
        if (iconImage != null) {
            // The app icon is a square 80% of the bottom area, e.g. 36 gives 28; its existing
            // params object is changed in place.
            iconImage.layoutParams.apply {
                val bottomHeightScale = 0.8
                val iconHeight = (bottomAreaHeight * bottomHeightScale).toInt()
                this.height = iconHeight
                this.width = iconHeight
            }
        }

        val cta: TextView? = layout.findViewById(R.id.mopub_native_call_to_action)
        if (cta != null) {
            val defCTAHeightScale = 0.8
            val defCTAFontSizeScale = 0.3
            // With a 36 px bottom area the button is 28 px tall with a 10.8 px font; sizes are in
            // raw pixels, not sp.
            cta.layoutParams.height = (bottomAreaHeight * defCTAHeightScale).toInt()
            cta.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * defCTAFontSizeScale).toFloat())
        }

        val title: TextView? = layout.findViewById(R.id.mopub_native_title)
        if (title != null) {
            val defTitleFontSizeScale = 0.4
            // Title font is 40% of the bottom area (14.4 px at 36) and body text 20% (7.2 px).
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * defTitleFontSizeScale).toFloat())
        }

        val text: TextView? = layout.findViewById(R.id.mopub_native_text)
        if (text != null) {
            val defMainFontSizeScale = 0.2
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomAreaHeight * defMainFontSizeScale).toFloat())
        }
    }

}
