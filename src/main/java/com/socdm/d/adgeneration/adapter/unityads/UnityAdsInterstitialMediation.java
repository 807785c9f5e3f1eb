/*
 * Adapts Unity Ads to the ADG mediation child interface for interstitials, using the same load
 * pattern: read the zone from the JSON param, initialize or re-register the listener, then
 * schedule a one-shot CheckStatusTask as a deadline. The first of onUnityAdsReady for the zone,
 * onUnityAdsError, or the task reports receipt or failure, guarded by the notified flag. Start,
 * finish and click callbacks are forwarded for any placement.
 */
package com.socdm.d.adgeneration.adapter.unityads;

import android.app.Activity;
import android.os.Handler;

import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChildListener;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.TimerUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsInterstitialMediation extends ADGNativeInterfaceChild {

	private final UnityAdsListener unityAdsListener = new UnityAdsListener();
	private String zoneId = null;
	private Timer timer = null;
	private Boolean notified = false;

	public UnityAdsInterstitialMediation() {
		isOriginInterstitial = true;
	}

	private void cancelTimer() {
		TimerUtils.stopTimer(timer);
		timer = null;
	}

	@Override
	public boolean checkOSVersion() {
		return UnityAds.isSupported();
	}

	@Override
	public void finishProcess() {

	}

	@Override
	public boolean loadProcess() {

		if (adId == null) {
			LogUtils.w("gameId is not found.");
			return false;
		}

		try {
			JSONObject obj = JsonUtils.fromJson(param);
			zoneId = obj.getString("zone");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.w("not found zoneId.");
			return false;
		}

		if (!UnityAds.isInitialized()) {
			UnityAds.initialize((Activity) ct, adId, unityAdsListener, enableTestMode);
		} else {
			UnityAds.setListener(unityAdsListener);
		}

		cancelTimer();
		timer = new Timer();
		// If the zone is already ready, the check fires after 1 ms and reports receipt. Otherwise
		// Unity Ads has 5000 ms to call onUnityAdsReady before the check decides by itself.
		if (UnityAds.isReady(zoneId)) {
			timer.schedule(new CheckStatusTask(listener, zoneId), 1);
		} else {
			timer.schedule(new CheckStatusTask(listener, zoneId), 5000);
		}

		return true;
	}

	@Override
	public void startProcess() {
		if (UnityAds.isReady(zoneId)) {
			// Re-registers this instance's listener right before showing, so start, finish and
			// click callbacks reach it.
			UnityAds.setListener(unityAdsListener);
			UnityAds.show((Activity) ct, zoneId);
		}
	}

	@Override
	public void stopProcess() {

	}

	private class UnityAdsListener implements IUnityAdsExtendedListener {
		@Override
		public void onUnityAdsReady(String placementId) {
			// Only the first ready callback for this zone reports receipt; ready callbacks for
			// other placements are ignored.
			if (placementId.equals(zoneId) && !notified) {
				LogUtils.d("Interstitial Loaded");
				cancelTimer();
				notified = true;
				listener.onReceiveAd();
			}
		}

		@Override
		public void onUnityAdsStart(String placementId) {
			listener.onShowInterstitial();
		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
			// Any finish state is reported as a close.
			listener.onCloseInterstitial();
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			LogUtils.d(message);

			// Any error counts as a load failure if nothing was reported yet; after receipt,
			// errors are only logged.
			if (!notified) {
				notified = true;
				listener.onFailedToReceiveAd();
			}
		}

		@Override
		public void onUnityAdsClick(String placementId) {
			listener.onClickAd();
		}

		@Override
		public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

		}
	}

	private class CheckStatusTask extends TimerTask {

		/**
		 * Bound to the thread that builds the task in loadProcess; the Timer thread posts the
		 * check back to it.
		 */
		Handler handler = new Handler();
		WeakReference<ADGNativeInterfaceChildListener> listenerRef;
		WeakReference<String> zoneIdRef;

		CheckStatusTask(ADGNativeInterfaceChildListener listener, String zoneId) {
			this.listenerRef = new WeakReference<ADGNativeInterfaceChildListener>(listener);
			this.zoneIdRef = new WeakReference<String>(zoneId);
		}

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("CheckStatusTask is running.");

					if (listenerRef == null || listenerRef.get() == null || zoneIdRef == null || zoneIdRef.get() == null) {
						LogUtils.d("Canceled CheckStatusTask.");
						return;
					}
					ADGNativeInterfaceChildListener adgListener = listenerRef.get();

					// Reports receipt if the zone is ready and failure otherwise, unless an
					// outcome was already reported.
					if (UnityAds.isReady(zoneIdRef.get()) && !notified) {
						notified = true;
						adgListener.onReceiveAd();
					} else if (!notified){
						notified = true;
						adgListener.onFailedToReceiveAd();
					}
				}
			});
		}
	}
}
