// Stand-in for the ADG SDK (com.socdm.d.adgeneration.ADG): no network, no ad is fetched. start()
// reports a received ad on the main thread: an empty ADGNativeAd when parts responses are used,
// else the (empty, grey) view itself as the banner.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;

public class ADG extends FrameLayout {
	public enum AdFrameSize {
		SP(320, 50), FREE(0, 0);

		private int width, height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getHeight() {
			return height;
		}

		public AdFrameSize setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}
	}

	private ADGListener listener;
	private boolean partsResponse;
	private boolean started;

	public ADG(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setLocationId(String locationId) {}

	public void setAdFrameSize(AdFrameSize size) {
		setMinimumHeight((int)(size.getHeight() * getResources().getDisplayMetrics().density));
	}

	public void setAdListener(ADGListener listener) {
		this.listener = listener;
	}

	public void setUsePartsResponse(boolean use) {
		partsResponse = use;
	}

	public void setInformationIconViewDefault(boolean show) {}

	public void start() {
		if(started) return;
		started = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if(listener == null) return;
			if(partsResponse) listener.onReceiveAd(new ADGNativeAd());
			else listener.onReceiveAd();
		});
	}

	public void stop() {
		started = false;
	}

	public View getNativeMediationView(View view) {
		final FrameLayout frame = new FrameLayout(getContext());
		frame.addView(view);
		return frame;
	}
}
