// Stand-in for Unity Ads (com.unity3d.ads.UnityAds): no SDK, no network, no ad is fetched or shown.
// Initialization and loads report success on the main thread; a show reports its start and then
// a skipped completion, so the program's own ad logic runs to its end.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	public enum UnityAdsInitializationError { INTERNAL_ERROR }
	public enum UnityAdsLoadError {}
	public enum UnityAdsShowError {}
	public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

	private static boolean initialized;

	private UnityAds() {}

	public static boolean isSupported() {
		return true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initialize(Context context, final String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			initialized = true;
			if(listener != null) listener.onInitializationComplete();
		});
	}

	public static void load(final String placementId, final IUnityAdsLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsAdLoaded(placementId));
	}

	public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onUnityAdsShowStart(placementId);
			listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.SKIPPED);
		});
	}
}
