// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): a native ad; the stand-in has
// no title, text or icon, and a tap on its view is reported to the click listener.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {
	public ADGTitle getTitle() {
		return null;
	}

	public ADGData getDesc() {
		return null;
	}

	public ADGImage getIconImage() {
		return null;
	}

	public void setClickEvent(Context context, View view, final ADGNativeAdOnClickListener listener) {
		view.setOnClickListener(v -> listener.onClickAd());
	}
}
