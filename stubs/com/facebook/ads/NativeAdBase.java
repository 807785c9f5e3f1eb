// Stand-in for Meta Audience Network (com.facebook.ads): base of native ads. No network: loadAd reports a loaded ad
// (with no content) on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
	public final class NativeLoadAdConfig {
		final NativeAdListener listener;

		NativeLoadAdConfig(NativeAdListener listener) {
			this.listener = listener;
		}
	}

	public final class NativeAdLoadConfigBuilder {
		private NativeAdListener listener;

		public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
			this.listener = listener;
			return this;
		}

		public NativeLoadAdConfig build() {
			return new NativeLoadAdConfig(listener);
		}
	}

	public NativeAdLoadConfigBuilder buildLoadAdConfig() {
		return new NativeAdLoadConfigBuilder();
	}

	public void loadAd(final NativeLoadAdConfig config) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if(config.listener != null) config.listener.onAdLoaded(this);
		});
	}

	@Override
	public void destroy() {}
}
