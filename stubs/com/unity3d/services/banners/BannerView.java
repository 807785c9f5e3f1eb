// Stand-in for Unity Ads banners (com.unity3d.services.banners.BannerView): an empty grey view of
// the banner's size; load() reports a loaded banner on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {
	public static class Listener {
		public void onBannerLoaded(BannerView view) {}
		public void onBannerShown(BannerView view) {}
		public void onBannerClick(BannerView view) {}
		public void onBannerFailedToLoad(BannerView view, BannerErrorInfo info) {}
		public void onBannerLeftApplication(BannerView view) {}
	}

	private Listener listener;

	public BannerView(Activity activity, String placementId, UnityBannerSize size) {
		super(activity);
		final float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(size.getWidth() * density));
		setMinimumHeight((int)(size.getHeight() * density));
		setBackgroundColor(Color.LTGRAY);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if(listener != null) listener.onBannerLoaded(this);
		});
	}

	public void destroy() {
		listener = null;
	}
}
