/*
 * Built by FullscreenAd.notifyResult and posted to the main handler; it clears the controller's
 * readyAd when that is this ad.
 */
package elsaren.global.ads;

/**
 * Applies a fullscreen ad's show result on the main thread.
 */
public final class AdResultTask implements Runnable {

	public final FullscreenAd ad;
	public final boolean success;

	public AdResultTask(FullscreenAd ad, boolean success) {
		this.ad = ad;
		this.success = success;
	}

	@Override
	public final void run() {
		final FullscreenAd ad = this.ad;
		final VideoAdController adController = (VideoAdController)ad.owner;
		if(this.success) {
			adController.app.mainHandler.removeCallbacks(adController.adRunner);
			// Sets this network's bit in the controller's own loadState.
			adController.loadState |= ad.getNet().mask;
			if(adController.readyAd == ad) {
				adController.readyAd = null;
			}
		} else {
			// A failure advances index and tries the next candidate only while this ad is still
			// readyAd.
			if(adController.readyAd == ad) {
				adController.readyAd = null;
				++adController.index;
				adController.tryShowNext();
			}
		}
		if(this.success) {
			ad.app.adsManager.showAd(ad);
		}
	}
}
