/*
 * Fullscreen ads report load completion to a VideoAdController, and tryShow shows one only after
 * the first attempt, when it is ready, loaded and has no pending result. A shown ad is marked
 * displayed, which makes canShow block further loads.
 */
package elsaren.global.ads;

import app.menu.BaseApp;
import app.ui.listeners.BaseActivity;

/**
 * A fullscreen ad; once displayed it is not loaded again.
 */
public abstract class FullscreenAd extends AdItem {

	public FullscreenAd(AdControllerBase adsLoader) {
		super(adsLoader);
	}
    public boolean displayed;

    @Override
    public final boolean canShow() {
        return !displayed && super.canShow();
    }

    @Override
    public final void onComplete(boolean isOK) {
        final VideoAdController adController = ((VideoAdController) owner);
        final BaseApp app = adController.app;
        // A successful load cancels the controller's pending adRunner; either way loadingAd is
        // cleared if it is this ad, and an AdTask with code 1 is posted.
        if(isOK)
            app.mainHandler.removeCallbacks(adController.adRunner);
        if(adController.loadingAd == this)
            adController.loadingAd = null;
        app.mainHandler.post(new AdTask(adController, 1));
    }
    public final void notifyResult(boolean isOK) {
        failed = !isOK;
        displayed = isOK;
        app.mainHandler.post(new AdResultTask(this, isOK));
    }
	public final boolean tryShow(BaseActivity activity) {
		if(triedOnce && ready && isLoaded() && !awaitingResult) {
			final boolean isOK = doShow(activity);
			if(isOK) {
				displayed = true;
				loaded = false;
			}
			return isOK;
		}
		return false;
	}
	public abstract boolean doShow(BaseActivity activity);

}
