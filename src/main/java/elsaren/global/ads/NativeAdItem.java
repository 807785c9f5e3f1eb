/*
 * Banner or native ad whose variant picks the format: 0 is a banner, any other value native. The
 * retry limit comes from the ad_ban_retry label and falls back to 2 when it does not parse. Each
 * finished load, successful or not, asks the owning AdManagerBase to schedule a refresh.
 */
package elsaren.global.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;


import elsaren.menubutton.R;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

public abstract class NativeAdItem extends AdItem {

	public final int variant;
	public View adView;
	public final DispatchRunnable refreshTask = new DispatchRunnable(this, 5);

	public NativeAdItem(AdManagerBase adsLoader, int variant) {
		super(adsLoader);
		this.variant = variant;

		final String s = app.adsManager.labels.buildKey("ad_ban_retry");
		int retry = 2;
		try {
			retry = Integer.parseInt(s);
		} catch(Exception ignored) {
		}
		maxLoadAttempts = retry;
	}
	@Override
	public boolean buildable() {
		// A banner is buildable only when the side margin left by a 320 dp ad fits in
		// image_ad_space; e.g. a 1080 px screen at density 3 gives 960 px, so the margin is (1080
		// - 960) / 2 = 60 px.
		switch(variant) {
		case 0 :
			final Context context = app;
			final int remaining = context.getResources().getDisplayMetrics().widthPixels;
			final AppCompatActivity activity = owner.activity;
			final int adsize = (int)TypedValue.applyDimension(1, 320, activity.getResources().getDisplayMetrics());
			return (remaining - adsize) / 2 <= context.getResources().getDimensionPixelSize(R.dimen.image_ad_space);
		default :
			return super.buildable();
		}
	}
	@Override
	public void destroy() {
		app.mainHandler.removeCallbacks(refreshTask);
	}
	@Override
	public final JAdFormat getFormat() {
		switch(variant) {
		case 0 :
			return JAdFormat.ban;
		default :
			return JAdFormat.nat;
		}
	}
	@Override
	public final void onComplete(boolean success) {
		((AdManagerBase)owner).postRefresh();
	}
	public int getAdHeight(BaseActivity activity) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
	}

	public final synchronized void addAd(AdCallback callback) {
		((AdManagerBase)owner).addAd(this, callback);
	}
}
