package ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import app.ads.adg.FacebookNativeBannerAd;

/**
 * Load and click callbacks of a FacebookNativeAd: a loaded ad is handed to its owner as a
 * FacebookNativeBannerAd renderer.
 */
public final class NativeAdListener2 implements NativeAdListener {
	public final FacebookNativeAd owner;

	public NativeAdListener2(FacebookNativeAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdLoaded(Ad ad) {
		owner.addAd(new FacebookNativeBannerAd(this, ad));
		owner.onLoadResult(true);
	}

	@Override
	public final void onError(Ad ad, AdError error) {
		owner.onLoadResult(false);
	}

	@Override
	public final void onAdClicked(Ad ad) {
		owner.handleClick();
	}
}
