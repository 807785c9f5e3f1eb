/*
 * Adapts the maio SDK to the ADG mediation child interface for interstitial ads. loadProcess reads
 * the zone from the JSON param, initializes maio or re-registers the listener, and schedules a
 * one-shot CheckStatusTask as a deadline. The first outcome to arrive is reported to the ADG
 * listener: maio's canShow change, a load failure, or the task's own readiness check. The shared
 * notified flag lets only that first outcome through, and clicks and closes are forwarded only for
 * this instance's zone.
 */
package com.socdm.d.adgeneration.adapter.maio;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChildListener;
import com.socdm.d.adgeneration.utils.JsonUtils;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.TimerUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListenerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MaioInterstitialMediation extends ADGNativeInterfaceChild {

	/**
	 * Static, so all instances share it; only onInitialized sets it, so until maio calls back,
	 * every load calls init again.
	 */
	private static boolean initialized;
	private final MaioListener maioListener = new MaioListener();
	private String zoneId = null;
	private Timer timer = null;
	/**
	 * Set once receipt or failure has been reported; any later outcome for this instance is
	 * ignored.
	 */
	private Boolean notified = false;

	public MaioInterstitialMediation() {
		isOriginInterstitial = true;
	}

	private String getZoneId() {
		return zoneId;
	}

	private void cancelTimer() {
		TimerUtils.stopTimer(timer);
		timer = null;
	}

	@Override
	public boolean checkOSVersion() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}

	@Override
	public void finishProcess() {

	}

	@Override
	public boolean loadProcess() {
		if (adId == null) {
			LogUtils.w("mediaId is not found.");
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

		if (!initialized) {
			MaioAds.init((Activity) ct, adId, maioListener);
		} else {
			// Already initialized: only redirect maio callbacks to this instance's listener.
			MaioAds.setMaioAdsListener(maioListener);
		}

		// Drops the task from an earlier load before scheduling the new deadline.
		cancelTimer();
		timer = new Timer();
		// If the zone is ready now, the check runs after 1 ms and reports receipt. Otherwise maio
		// gets 1500 * 5 = 7500 ms to call onChangedCanShow, after which the check decides by
		// itself.
		if (MaioAds.canShow(zoneId)) {
			timer.schedule(new CheckStatusTask(listener, zoneId), 1);
		} else {
			timer.schedule(new CheckStatusTask(listener, zoneId), 1500 * 5);
		}

		return true;
	}

	@Override
	public void startProcess() {
		if (MaioAds.canShow(zoneId)) {
			// The ADG listener hears about the show before maio is asked to show; if the zone is
			// not ready, nothing is reported at all.
			listener.onShowInterstitial();
			MaioAds.show(zoneId);
		}
	}

	@Override
	public void stopProcess() {

	}

	private class MaioListener implements MaioAdsListenerInterface {
		@Override
		public void onInitialized() {
			initialized = true;
		}

		@Override
		public void onChangedCanShow(String target, boolean canShow) {
			// Only the first readiness change for this zone counts, and canShow false is ignored
			// so the deadline task still decides.
			if (!notified && getZoneId() != null && getZoneId().equals(target)) {
				if (canShow) {
					LogUtils.d("Interstitial Loaded");
					cancelTimer();
					notified = true;
					listener.onReceiveAd();
				}
			}
		}

		@Override
		public void onOpenAd(String s) {
			LogUtils.d("onOpenAd zoneId=" + (s == null ? "" : s));
		}

		@Override
		public void onStartedAd(String s) {
			LogUtils.d("onStartedAd zoneId=" + (s == null ? "" : s));
		}

		@Override
		public void onFinishedAd(int playtime, boolean skipped, int duration, String s) {
			LogUtils.d("onFinishedAd playtime=" + playtime + ", skipped=" + skipped + ", duration=" + duration + ", zoneId=" + (s == null ? "" : s));
		}

		@Override
		public void onClosedAd(String s) {
			LogUtils.d("onClosedAd zoneId=" + (s != null ? s : ""));
			if (s != null && getZoneId() != null && s.equals(getZoneId())) {
				listener.onCloseInterstitial();
			}
		}

		@Override
		public void onClickedAd(String s) {
			LogUtils.d("onClickedAd zoneId=" + (s != null ? s : ""));
			if (s != null && getZoneId() != null && s.equals(getZoneId())) {
				listener.onClickAd();
			}
		}

		@Override
		public void onFailed(FailNotificationReason failNotificationReason, String s) {
			// VIDEO only logs; each listed load reason counts as a failure and is reported at most
			// once.
			switch (failNotificationReason) {
				case VIDEO:
					LogUtils.d("Interstitial failed to play with error code " + failNotificationReason);
					break;
				case NETWORK:
				case UNKNOWN:
				case AD_STOCK_OUT:
				case RESPONSE:
				case NETWORK_NOT_READY:
					if (!notified) {
						LogUtils.d("Interstitial failed to load with error code " + failNotificationReason);
						notified = true;
						listener.onFailedToReceiveAd();
					}
					break;
			}
		}
	}

	private class CheckStatusTask extends TimerTask {

		/**
		 * Created when the task is built, so it is bound to the thread running loadProcess, which
		 * needs a Looper; run executes on the Timer thread and posts the check back to that
		 * thread.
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

					// If either referent has been collected, the check does nothing.
					if (listenerRef == null || listenerRef.get() == null || zoneIdRef == null || zoneIdRef.get() == null) {
						LogUtils.d("Canceled CheckStatusTask.");
						return;
					}
					ADGNativeInterfaceChildListener adgListener = listenerRef.get();

					// Reports receipt if the zone is ready and failure otherwise, but only when
					// nothing was reported yet.
					if (MaioAds.canShow(zoneIdRef.get()) && !notified) {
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
