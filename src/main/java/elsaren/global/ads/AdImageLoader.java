package elsaren.global.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.loader.BackgroundLoadTask;
import common.Destroyable;

/**
 * Downloads an ad image in the background, sampled down to slot pixels, into view.
 */
public final class AdImageLoader implements Destroyable {
	public final String url;
	public final ImageView view;
	public final int slot;
	public Bitmap bitmap;
	public final BackgroundLoadTask task;

	public AdImageLoader(String url, ImageView view, int slot) {
		this.url = url;
		this.view = view;
		this.slot = slot;
		task = new BackgroundLoadTask(new AdHelper(this, 0));
		task.execute();
	}

	/**
	 * A cancelled download never sets the view.
	 */
	@Override
	public final void destroy() {
		task.cancel(true);
	}
}
