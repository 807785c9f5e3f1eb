package elsaren.global.ads;

import common.SafeRunnable;

/**
 * Steps of a VideoAdController on the main thread: kind 0 closes the activity after its ad,
 * kind 1 goes on with the list after a load result, kind 2 tells the listener that the reward was
 * earned.
 */
public final class AdTask extends SafeRunnable {
	public final VideoAdController controller;
	public final int kind;

	public AdTask(VideoAdController controller, int kind) {
		this.controller = controller;
		this.kind = kind;
	}

	@Override
	public final void execute() {
		switch(kind) {
		case 0 :
			controller.activity.finish();
			break;
		case 1 :
			controller.tryShowNext();
			break;
		default :
			if(controller.lastListener != null)
				controller.lastListener.onResult(true);
			break;
		}
	}
}
