package infolist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import elsaren.global.ads.JAdNet;
import elsaren.menubutton.R;

/**
 * Holder of an ad frame (ad_unified_small_frame): bannerContainer takes a ready-made ad view,
 * adContainer holds the icon, headline, body and info icon that a native ad is bound into.
 */
public final class AdViewHolder extends RecyclerView.ViewHolder {
	public final ViewGroup bannerContainer;
	public final ViewGroup adContainer;

	public AdViewHolder(View v) {
		super(v);
		bannerContainer = v.findViewById(R.id.ad_banner_container);
		adContainer = v.findViewById(R.id.ad_container);
	}

	/**
	 * Empties the frame: both parts hidden, no ad view left in bannerContainer.
	 */
	public final void reset() {
		bannerContainer.removeAllViews();
		bannerContainer.setVisibility(View.GONE);
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * Shows the part that ads of net use: bannerContainer for fb, adContainer for the others.
	 */
	public final void bindNet(JAdNet net) {
		final boolean banner = net == JAdNet.fb;
		bannerContainer.setVisibility(banner ? View.VISIBLE : View.GONE);
		adContainer.setVisibility(banner ? View.GONE : View.VISIBLE);
	}
}
