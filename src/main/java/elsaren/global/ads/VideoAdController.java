package elsaren.global.ads;

import java.util.ArrayList;
import java.util.Collections;

import app.menu.ActionTask2;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.EventHandler;
import app.ui.listeners.InterstitialAdActivity;
import common.Destroyable;
import menu.button.ItemComparator;

/**
 * Shows one full-screen ad of its format on an InterstitialAdActivity, trying the networks in
 * priority order, and then closes the activity. The listener is told onCompleted when no ad was
 * shown in time or none could be, and onDismiss when the activity goes after an ad.
 */
public abstract class VideoAdController extends AdControllerBase implements Destroyable {
	public final ArrayList<FullscreenAd> ads = new ArrayList<>();
	public int index;
	/** Bits (JAdNet.mask) of the networks whose ad has been shown. */
	public int loadState;
	public FullscreenAd fallbackAd;
	/** The ad being shown. */
	public FullscreenAd readyAd;
	/** The ad being loaded. */
	public FullscreenAd loadingAd;
	/** Gives up: tells the listener onCompleted and closes the activity. Posted when no ad has
	 * been shown within the listener's wait (AdSlot.lastTime, when set), or when no item is left. */
	public final ActionTask2 adRunner = new ActionTask2(this, 8);
	/** Start time of the activity's back-press guard. */
	public long delayMs;
	/** Cleared once the activity has posted its close. */
	public boolean enabled = true;
	/** Set while an ad shows; cleared by the first close. */
	public boolean active;
	public AdSlot lastListener;

	public VideoAdController(InterstitialAdActivity activity) {
		super(activity);
	}

	public abstract JAdFormat getFormat();

	public abstract FullscreenAd createAd(JAdNet net);

	/**
	 * Takes the listener that AdManager.showAd left in the app for this screen.
	 */
	public final void resumeFromState(BaseApp app) {
		lastListener = app.adsManager.currentSlot;
		app.adsManager.currentSlot = null;
	}

	/**
	 * Builds the items once, lowest priority weight first.
	 */
	public final void loadAdList() {
		if(ads.isEmpty()) {
			app.adsManager.loadAds(getFormat().mask(), new EventHandler(this, 3));
			Collections.sort(ads, new ItemComparator(2));
		}
	}

	/**
	 * Shows the current item when it is loaded, else loads it; skips items over their limit or
	 * failed. Past the end, the activity closes.
	 */
	public final void tryShowNext() {
		if(activity.isFinishingOrDestroyed() || readyAd != null || loadingAd != null)
			return;
		final FullscreenAd ad = (FullscreenAd)AppUtils.getOrNull(ads, index);
		if(ad == null) {
			app.mainHandler.removeCallbacks(adRunner);
			app.mainHandler.post(adRunner);
			return;
		}
		if(!ad.isSuppressed()) {
			ad.tryLoad(activity);
			if(!ad.failed) {
				if(ad.tryShow(activity)) {
					readyAd = ad;
					active = true;
					return;
				}
				if(ad.load()) {
					loadingAd = ad;
					// the listener's wait (AdManager's "seconds until the ad"); none without one
					final long wait = lastListener == null ? 0 : lastListener.lastTime;
					app.mainHandler.removeCallbacks(adRunner);
					if(wait > 0)
						app.mainHandler.postDelayed(adRunner, wait);
					return;
				}
			}
		}
		++index;
		tryShowNext();
	}

	/**
	 * A listener that was not told onCompleted is told of the dismissal.
	 */
	@Override
	public void destroy() {
		app.mainHandler.removeCallbacks(adRunner);
		for(FullscreenAd ad : ads)
			ad.destroy();
		if(lastListener != null) {
			lastListener.onDismiss();
			lastListener = null;
		}
	}
}
