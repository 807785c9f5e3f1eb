/*
 * Holds one received ADGNativeAd and binds it into a list row's ad layout. bind fills the headline
 * and body when present, replaces the information icon in its frame, sends clicks to the provider
 * through AdgNativeClickListener, and starts an AdImageLoader for the icon image. render passes
 * the current loader to AppUtils.destroyIfPresent.
 */
package app.ads.adg;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.socdm.d.adgeneration.nativead.ADGInformationIconView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;


import app.menu.AppUtils;
import infolist.AdViewHolder;
import elsaren.global.ads.AdImageLoader;
import elsaren.global.ads.AdCallback;
import elsaren.menubutton.R;

public final class AdgNativeAdView extends AdCallback
{
	final public AdgNativeListener owner;
	final public ADGNativeAd nativeAd;
	/**
	 * Set by bind only when an icon image exists; a bind without an icon leaves the earlier loader
	 * in this field.
	 */
	public AdImageLoader adImageLoader;

	public AdgNativeAdView(AdgNativeListener owner, ADGNativeAd nativeAd)
	{
		super(owner.owner);
		this.owner = owner;
		this.nativeAd = nativeAd;
	}

	@Override
	public final void render()
	{
		AppUtils.destroyIfPresent(adImageLoader);
	}

	@Override
	public final void bind(AdViewHolder vh, ViewGroup adView)
	{
		final AdgNativeAdProvider r = owner.owner;

		final Context context = adView.getContext();

		final ImageView icon = adView.findViewById(R.id.ad_icon);
		final TextView title = adView.findViewById(R.id.ad_headline);
		final TextView desc = adView.findViewById(R.id.ad_body);
		final FrameLayout iconView = adView.findViewById(R.id.adg_info_frame);

		// Clears the text and image first, because the row may have shown another ad and a missing
		// title, body or icon would otherwise keep the old content.
		title.setText("");
		desc.setText("");
		icon.setImageBitmap(null);

		// 広告情報
		if(nativeAd.getTitle()!=null) title.setText(nativeAd.getTitle().getText());
		if(nativeAd.getDesc()!=null) desc.setText(nativeAd.getDesc().getValue());

		final ADGInformationIconView infoIcon = ADGInformationIconView.create(context, nativeAd);

		// Removes any earlier info icon before adding the new one, so repeated binds on the same
		// row do not stack icons.
		iconView.removeAllViews();
		iconView.addView(infoIcon);

		nativeAd.setClickEvent(context, adView, new AdgNativeClickListener(r));

		if(nativeAd.getIconImage()!=null)
		{
			String url = nativeAd.getIconImage().getUrl();
			// Sets the icon size to 50 dp in pixels using the listener's activity metrics; at
			// density 3.0 that is 150 px.
			adImageLoader = new AdImageLoader(url
					, icon, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, owner.context.getResources().getDisplayMetrics()));
		}
	}
}
