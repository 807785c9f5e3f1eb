package elsaren.global.ads;

import android.view.ViewGroup;

import infolist.AdViewHolder;

/**
 * Binds a native ad item to a view holder.
 */
public abstract class AdCallback {

	public final NativeAdItem host;

	public AdCallback(NativeAdItem host) {
		this.host = host;
	}

	public abstract void render();

	public abstract void bind(AdViewHolder holder, ViewGroup parent);

	public void pause() {}

	public void resume() {}
}
