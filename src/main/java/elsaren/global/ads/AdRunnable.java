package elsaren.global.ads;

import common.SafeRunnable;

/**
 * Steps of FullScreenAds on the main thread: kind 0 gives up on the item that has not answered
 * within 8 s and goes on with the next, kind 1 goes on from the current item.
 */
public final class AdRunnable extends SafeRunnable {
	public final FullScreenAds ads;
	public final int kind;

	public AdRunnable(FullScreenAds ads, int kind) {
		this.ads = ads;
		this.kind = kind;
	}

	@Override
	public final void execute() {
		if(kind == 0)
			++ads.index;
		ads.showNext();
	}
}
