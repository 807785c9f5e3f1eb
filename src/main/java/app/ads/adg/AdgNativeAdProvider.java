/*
 * Requests AdGeneration native ads for the ad manager. show does nothing. showNow builds an ADG
 * with the native location id, a free 320 x 50 frame and parts responses, starts it, and records
 * it in an AdHolder in the manager's destroyables list. Results come back through
 * AdgNativeListener, which adds the ad items to this provider.
 */
package app.ads.adg;

import com.socdm.d.adgeneration.ADG;

import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.NativeAdItem;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

public final class AdgNativeAdProvider extends NativeAdItem
{
	public AdgNativeAdProvider(AdManagerBase manager, int toStartIndex)
	{
		super(manager, toStartIndex);
	}

	@Override
	public final void show(BaseActivity activity)
	{
	}

	@Override
	public final boolean showNow(BaseActivity activity)
	{
		final ADG adg = new ADG(activity);
		adg.setLocationId(app.getString(R.string.GL_AD_AG_NATIVE));
		adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(320, 50));
		adg.setUsePartsResponse(true);
		adg.setInformationIconViewDefault(false);
		adg.setAdListener(new AdgNativeListener(this, adg, activity));
		adg.start();

		AdManagerBase manager = (AdManagerBase) owner;
		// Locks the manager's shared destroyables list while adding, matching any other code that
		// synchronizes on it.
		synchronized(manager.destroyables)
		{
			manager.destroyables.add(new AdHolder(adg, 0));
		}
		// Reports true as soon as the request starts; the listener reports later whether the load
		// succeeded.
		return true;
	}

	@Override
	public final boolean canLoad(BaseActivity mainActivity)
	{
		return AdLoader.isValid(app.getString(R.string.GL_AD_AG_NATIVE));
	}

	@Override
	public final JAdNet getNet()
	{
		return JAdNet.ag;
	}
}
