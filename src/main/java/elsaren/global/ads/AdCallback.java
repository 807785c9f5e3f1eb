package elsaren.global.ads;

import android.view.ViewGroup;

import infolist.AdViewHolder;

/**
 * Binds a native ad item to a view holder.
 */
public abstract class AdCallback {

	public final NativeAdItem ad;

	public AdCallback(NativeAdItem ad) {
		this.ad = ad;
	}

	public abstract void render();

	public abstract void bind(AdViewHolder holder, ViewGroup parent);
}
