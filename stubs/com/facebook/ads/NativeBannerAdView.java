// Stand-in for Meta Audience Network (com.facebook.ads): renders a native banner; the stand-in's view is an empty grey
// box of the type's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class NativeBannerAdView {
	public enum Type {
		HEIGHT_50(50);

		final int height;

		Type(int height) {
			this.height = height;
		}
	}

	private NativeBannerAdView() {}

	public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
		final View view = new View(context);
		view.setMinimumHeight((int)(type.height * context.getResources().getDisplayMetrics().density));
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}
}
