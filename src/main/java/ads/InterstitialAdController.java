package ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdControllerBase;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdTask;
import elsaren.global.ads.InterstitialAd2;
import elsaren.global.ads.JAdNet;
import elsaren.global.ads.VideoAdController;
import elsaren.menubutton.R;

/**
 * Audience Network interstitial, reporting like UnityInterstitialAd: load results through
 * onLoadResult, the show through notifyResult, the close to its controller.
 */
public final class InterstitialAdController extends InterstitialAd2 implements InterstitialAdListener {
	public InterstitialAd ad;

	public InterstitialAdController(AdControllerBase controller) {
		super(controller);
	}

	@Override
	public final boolean canLoad(BaseActivity activity) {
		return AdLoader.isValid(app.getString(R.string.GL_AD_FB_INTER));
	}

	@Override
	public final JAdNet getNet() {
		return JAdNet.fb;
	}

	@Override
	public final void show(BaseActivity activity) {
		ad = new InterstitialAd(activity, app.getString(R.string.GL_AD_FB_INTER));
	}

	@Override
	public final boolean showNow(BaseActivity activity) {
		ad.loadAd(ad.buildLoadAdConfig().withAdListener(this).build());
		return true;
	}

	@Override
	public final boolean isLoaded() {
		return ad != null && ad.isAdLoaded();
	}

	@Override
	public final boolean doShow(BaseActivity activity) {
		return ad.show();
	}

	@Override
	public final void destroy() {
		if(ad != null)
			ad.destroy();
	}

	@Override
	public final void onAdLoaded(Ad a) {
		onLoadResult(true);
	}

	@Override
	public final void onError(Ad a, AdError error) {
		onLoadResult(false);
	}

	@Override
	public final void onAdClicked(Ad a) {
		handleClick();
	}

	@Override
	public final void onInterstitialDisplayed(Ad a) {
		notifyResult(true);
	}

	@Override
	public final void onInterstitialDismissed(Ad a) {
		displayed = false;
		final VideoAdController controller = (VideoAdController)owner;
		if(controller.active) {
			controller.active = false;
			controller.app.mainHandler.post(new AdTask(controller, 0));
		}
	}
}
