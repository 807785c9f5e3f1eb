/*
 * Forwards ADG banner callbacks to its AdgBannerAd: a received ad reports success, a failure
 * reports failure, and a click calls handleClick.
 */
package app.ads.adg;

import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

final public class AdgBannerListener extends ADGListener
{
	public final AdgBannerAd owner;

	public AdgBannerListener(AdgBannerAd owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onReceiveAd()
	{
		owner.onLoadResult(true);
	}

	@Override
	public final void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode)
	{
		switch (errorCode)
		{
			case EXCEED_LIMIT:
			case NEED_CONNECTION:
			case NO_AD:
				// These three error codes set retryCount to 999 before falling through to the
				// failure report; other codes leave it unchanged.
				owner.retryCount = 999;
				// falls through
			default:
				owner.onLoadResult(false);
		}
	}

	@Override
	public final void onClickAd()
	{
		owner.handleClick();
	}
}
