package elsaren.global.ads;

import android.app.FragmentManager;

import app.dialog2.BaseDialogFragment;
import app.ui.listeners.ActivityPosition;
import app.ui.listeners.BaseActivity;
import common.SafeRunnable;

/**
 * Kind 0 puts a loaded native ad (AdCallback) into a waiting slot of the info list; kind 1 shows
 * a dialog that was deferred while its activity was paused.
 */
public final class AdActionRunnable extends SafeRunnable {
	public final Object owner;
	public final Object target;
	public final Object arg;
	public final int kind;

	public AdActionRunnable(Object owner, Object target, Object arg, int kind) {
		this.owner = owner;
		this.target = target;
		this.arg = arg;
		this.kind = kind;
	}

	@Override
	public final void execute() {
		switch(kind) {
		case 0 : {
			final FullScreenAds ads = (FullScreenAds)owner;
			final ActivityPosition pos = (ActivityPosition)target;
			final AdCallback callback = (AdCallback)arg;
			if(pos.activity.isFinishingOrDestroyed())
				return;
			pos.activity.items.set(pos.index, callback);
			if(pos.activity.adapter != null)
				pos.activity.adapter.notifyItemChanged(pos.index);
			ads.app.adsManager.showAd(callback.host);
			break;
		}
		default : {
			final BaseActivity activity = (BaseActivity)target;
			if(!activity.isFinishingOrDestroyed()) {
				final FragmentManager fm = activity.getFragmentManager();
				((BaseDialogFragment)owner).show(fm, (String)arg);
			}
			break;
		}
		}
	}
}
