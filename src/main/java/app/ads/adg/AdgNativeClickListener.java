/*
 * Receives click events from an ADG native ad and passes them to the owning provider's
 * handleClick.
 */
package app.ads.adg;

import com.socdm.d.adgeneration.nativead.ADGNativeAdOnClickListener;

public final class AdgNativeClickListener extends ADGNativeAdOnClickListener
{
	public final AdgNativeAdProvider owner;

	public AdgNativeClickListener(AdgNativeAdProvider owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClickAd()
	{
		owner.handleClick();
	}
}
