/*
 * Wraps a Facebook Audience Network 50-high banner AdView in a white RelativeLayout and forwards
 * its ad callbacks to an FBHighNativeAdListener. load first calls release, so each instance owns
 * one banner and one layout at a time. The listener should be set before load so it receives the
 * load result. The caller then places the layout from getBannerAdView into its UI.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdListener

internal class FBHighBannerAd {

    private var bannerLayout: RelativeLayout? = null
    private var bannerAd: AdView? = null

    private var listener: FBHighNativeAdListener? = null

    private var nativeAdListener: NativeAdListener? = null
    /**
     * Created once and set on every AdView this instance loads, so callbacks always reach the
     * current listener field.
     */
    private fun getNativeAdListener(): NativeAdListener? {
        if (nativeAdListener == null) {
            nativeAdListener = object : NativeAdListener {
                override fun onAdClicked(ad: Ad?) {
                    listener?.onAdClicked(ad)
                }

                override fun onAdLoaded(ad: Ad?) {
                    // Replaces bannerAd with the reporting ad. The cast assumes the callback comes
                    // from the AdView registered in load.
                    if (ad != null) bannerAd = ad as AdView

                    listener?.onAdLoaded(ad)
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    listener?.onError(ad, adError)
                }

                override fun onLoggingImpression(ad: Ad?) {
                    listener?.onLoggingImpression(ad)
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    listener?.onMediaDownloaded(ad)
                }
            }
        }
        return nativeAdListener
    }

    /**
     * With a null context the layout stays null after release, so load adds the AdView to no
     * container.
     */
    private fun recreateLayout(context: Context?) {
        if (context == null) return
        bannerLayout?.apply {
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
        }
        bannerLayout = RelativeLayout(context).also { layout ->
            layout.setBackgroundColor(Color.WHITE)
        }
    }

    fun getBannerAd(): AdView? {
        return bannerAd
    }
    fun getBannerAdView(): View? {
        return bannerLayout
    }
    /**
     * Until this runs with a non-null context, getBannerAdView returns null.
     */
    fun load(context: Context?, placementId: String) {
        release()
        val adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        bannerAd = adView
        recreateLayout(context)
        bannerLayout?.addView(adView)
        adView.adListener = getNativeAdListener()
        adView.loadAd()
    }
    /**
     * Calling this again does nothing more, because both fields are already null.
     */
    fun release() {
        bannerAd?.destroy()
        bannerAd = null
        bannerLayout?.removeAllViews()
        bannerLayout = null
    }

    fun setNativeAdListener(listener: FBHighNativeAdListener?) {
        this.listener = listener
    }
}
