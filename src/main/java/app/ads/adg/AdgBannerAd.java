/*
 * Wraps an AdGeneration ADG banner view as a NativeAdItem for the app's ad manager. show builds
 * the view with the banner location id, the SP frame size and an AdgBannerListener, then publishes
 * it through the inherited adView field. showNow and onStart start loading, and onStop and destroy
 * stop it. canLoad checks the configured location id with AdLoader.isValid before anything is
 * built.
 */
package app.ads.adg;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.ADG;


import app.ui.listeners.BaseActivity;
import elsaren.global.ads.AdLoader;
import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.NativeAdItem;
import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

public final class AdgBannerAd extends NativeAdItem
{
	public ADG adView2;

	public AdgBannerAd(AdManagerBase manager, int toStartIndex)
	{
		super(manager, toStartIndex);
	}

	@Override
	public final int getAdHeight(BaseActivity mainActivity)
	{
		// Converts the SDK's SP frame height to pixels by multiplying by display density; a height
		// h at density 2.0 gives 2h, and the cast drops any fraction.
		return (int) (ADG.AdFrameSize.SP.getHeight() * mainActivity.getResources().getDisplayMetrics().density);
	}

	@Override
	public final void show(BaseActivity mainActivity)
	{
		adView2 = new ADG(mainActivity);
		adView2.setLocationId(app.getString(R.string.GL_AD_AG_BANNER));
		adView2.setAdFrameSize(ADG.AdFrameSize.SP);
		adView2.setAdListener(new AdgBannerListener(this));
		// Fixes the view to a 320 x 50 dp box, converted to pixels with the manager's activity
		// metrics rather than the mainActivity argument.
		adView2.setLayoutParams(new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, owner.activity.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, owner.activity.getResources().getDisplayMetrics())));
		((LinearLayout.LayoutParams) adView2.getLayoutParams()).gravity = Gravity.CENTER;

		this.adView = adView2;
	}

	@Override
	public final boolean showNow(BaseActivity activity)
	{
		// Returns false when show has not built a view or destroy has cleared it, so the caller
		// knows nothing was started.
		if(adView2!=null)
		{
			adView2.start();
			return true;
		}
		return false;
	}

	@Override
	public final void onStart()
	{
		if(adView2!=null) adView2.start();
	}

	@Override
	public final void onStop()
	{
		if(adView2!=null) adView2.stop();
	}

	@Override
	public final void destroy()
	{
		if(adView2!=null)
		{
			adView2.stop();
			// Clears the inherited adView only if it still points at this banner, leaving a view
			// set elsewhere untouched.
			if(this.adView==adView2) this.adView = null;
			adView2 = null;
		}
	}

	@Override
	public final boolean canLoad(BaseActivity mainActivity)
	{
		return AdLoader.isValid(app.getString(R.string.GL_AD_AG_BANNER));
	}

	@Override
	public final JAdNet getNet()
	{
		return JAdNet.ag;
	}
}
