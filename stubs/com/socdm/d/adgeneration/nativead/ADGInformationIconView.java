// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): the ad information icon, empty.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class ADGInformationIconView extends FrameLayout {
	public ADGInformationIconView(Context context) {
		super(context);
	}

	public static ADGInformationIconView create(Context context, ADGNativeAd ad) {
		return new ADGInformationIconView(context);
	}
}
