package ads;

import com.facebook.ads.NativeBannerAd;

import app.ads.adg.AdHolder;
import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

/**
 * Audience Network native banner. Each load makes a new NativeBannerAd, registered with the
 * manager (AdHolder kind 1) so that it is destroyed with it.
 */
public final class FacebookNativeAd extends elsaren.global.ads.NativeAdItem {

	public FacebookNativeAd(AdManagerBase manager, int variant) {
		super(manager, variant);
	}

	@Override
	public final void show(BaseActivity activity) {
	}

	@Override
	public final boolean showNow(BaseActivity activity) {
		final NativeBannerAd ad = new NativeBannerAd(activity, app.getString(R.string.GL_AD_FB_NATIVE));
		final AdManagerBase manager = (AdManagerBase)owner;
		synchronized(manager.destroyables) {
			manager.destroyables.add(new AdHolder(ad, 1));
		}
		ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeAdListener2(this)).build());
		return true;
	}

	@Override
	public final boolean canLoad(BaseActivity activity) {
		return AdLoader.isValid(app.getString(R.string.GL_AD_FB_NATIVE));
	}

	@Override
	public final JAdNet getNet() {
		return JAdNet.fb;
	}
}
