/*
 * Receives the results of one ADG native request and turns them into ad items for the provider.
 * The object form of onReceiveAd wraps a Facebook NativeBannerAd as FacebookNativeBannerAd or an
 * ADGNativeAd as AdgNativeAdView, then adds it and reports success. The listener keeps the ADG and
 * the activity so those items can build their views later.
 */
package app.ads.adg;

import com.facebook.ads.NativeBannerAd;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import app.ui.listeners.BaseActivity;

public final class AdgNativeListener extends ADGListener
{
	public final AdgNativeAdProvider owner;
	public final ADG adg;
	public final BaseActivity context;

	public AdgNativeListener(AdgNativeAdProvider owner, ADG adg, BaseActivity context)
	{
		this.owner = owner;
		this.adg = adg;
		this.context = context;
	}

	@Override
	public final void onReceiveAd()
	{
	}

	@Override
	public final void onReceiveAd(Object object)
	{
		// The Facebook type is checked first; an object that matches neither type counts as a
		// failed load.
		if(object instanceof com.facebook.ads.NativeBannerAd)
		{
			owner.addAd(new FacebookNativeBannerAd(this, (NativeBannerAd) object));
			owner.onLoadResult(true);
		}
		else
		if(object instanceof ADGNativeAd)
		{
			owner.addAd(new AdgNativeAdView(this, (ADGNativeAd) object));
			owner.onLoadResult(true);
		}
		else owner.onLoadResult(false);
	}

	@Override
	public final void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode)
	{
		switch (errorCode)
		{
			case EXCEED_LIMIT:
			case NEED_CONNECTION:
			case NO_AD:
				// As in the banner listener, these errors set retryCount to 999 before the shared
				// failure report.
				owner.retryCount = 999;
				// falls through
			default:
				owner.onLoadResult(false);
		}
	}

	@Override
	public final void onReadyMediation(Object object)
	{
	}
}
