/*
 * Wraps a Facebook ad for the app's ad list and records its source in kind: 0 for a NativeBannerAd
 * from AdgNativeListener, 1 for an Ad from NativeAdListener2. render calls destroy on the wrapped
 * ad in both cases. bind renders a height-50 native banner view. For kind 0 it places that view
 * inside the ADG mediation wrapper in the holder's banner container, and for kind 1 it adds the
 * view straight to the container it is given.
 */
package app.ads.adg;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import ads.NativeAdListener2;
import app.menu.AppUtils;
import infolist.AdViewHolder;
import elsaren.global.ads.AdCallback;
import elsaren.global.ads.JAdNet;

public final class FacebookNativeBannerAd extends AdCallback
{
	final public Object source;
	final public Ad ad;
	/**
	 * Records which constructor built this item, and so what type source holds; bind casts source
	 * to match.
	 */
	final public int kind;

	public FacebookNativeBannerAd(AdgNativeListener owner, NativeBannerAd ad)
	{
		super(owner.owner);
		kind = 0;
		source = owner;
		this.ad = ad;
	}

	public FacebookNativeBannerAd(NativeAdListener2 owner, Ad ad)
	{
		super(owner.owner);
		kind = 1;
		source = owner;
		this.ad = ad;
	}

	@Override
	public final void render()
	{
		switch (kind)
		{
			case 0:
				((NativeBannerAd) ad).destroy();
				break;
			case 1:
				ad.destroy();
				break;
		}
	}

	@Override
	public final void bind(AdViewHolder vh, ViewGroup ad_container)
	{
		switch (kind)
		{
			case 0:
				JAdNet net = JAdNet.fb;
				// net is set to fb just above, so the banner container is always chosen here.
				ViewGroup fbAdContainer = net==JAdNet.fb? vh.bannerContainer: vh.adContainer;
				vh.bindNet(net);
				fbAdContainer.removeAllViews();
				final AdgNativeListener ownerIn = ((AdgNativeListener) source);
				final NativeBannerAd fbAd = (NativeBannerAd) ad;
				NativeAdViewAttributes attr = new NativeAdViewAttributes(ownerIn.owner.app);
				View mediationAdView = NativeBannerAdView.render(ownerIn.owner.app, fbAd, NativeBannerAdView.Type.HEIGHT_50, attr);
				View es = null;
				try
				{
					// An exception while wrapping is logged and leaves es null, so nothing is
					// added and the cleared container stays empty.
					es = ownerIn.adg.getNativeMediationView(mediationAdView);
				}
				catch(Exception e)
				{
					AppUtils.logError(e);
				}
				if(es!=null)
				{
					// Sets the inner Facebook view to full width and content height, but only when
					// it already has layout params.
					ViewGroup.LayoutParams sp = mediationAdView.getLayoutParams();
					if(sp!=null)
					{
						sp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						sp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						mediationAdView.setLayoutParams(sp);
					}
					fbAdContainer.addView(es);
				}
				break;
			case 1:
				ad_container.removeAllViews();
				final NativeAdListener2 ownerOut = ((NativeAdListener2) source);
				// Casts the stored Ad to NativeBannerAd for rendering; any other Ad subtype would
				// throw ClassCastException here.
				final NativeBannerAd fbAdBanner = (NativeBannerAd) ad;
				NativeAdViewAttributes attr2 = new NativeAdViewAttributes(ownerOut.owner.app);
				View mediationAdView2 = NativeBannerAdView.render(ownerOut.owner.app, fbAdBanner, NativeBannerAdView.Type.HEIGHT_50, attr2);
				ad_container.addView(mediationAdView2);

		}
	}
}
