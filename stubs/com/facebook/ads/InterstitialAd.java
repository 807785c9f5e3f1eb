// Stand-in for Meta Audience Network (com.facebook.ads): an interstitial. No network: loadAd reports a loaded ad on
// the main thread; show() reports the ad displayed and then dismissed, showing nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	public final class InterstitialLoadAdConfig {
		final InterstitialAdListener listener;

		InterstitialLoadAdConfig(InterstitialAdListener listener) {
			this.listener = listener;
		}
	}

	public final class InterstitialAdLoadConfigBuilder {
		private InterstitialAdListener listener;

		public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
			this.listener = listener;
			return this;
		}

		public InterstitialLoadAdConfig build() {
			return new InterstitialLoadAdConfig(listener);
		}
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {}

	public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
		return new InterstitialAdLoadConfigBuilder();
	}

	public void loadAd(InterstitialLoadAdConfig config) {
		listener = config.listener;
		main.post(() -> {
			loaded = true;
			if(listener != null) listener.onAdLoaded(this);
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if(!loaded) return false;
		loaded = false;
		main.post(() -> {
			if(listener == null) return;
			listener.onInterstitialDisplayed(this);
			listener.onInterstitialDismissed(this);
		});
		return true;
	}

	@Override
	public void destroy() {
		listener = null;
	}
}
