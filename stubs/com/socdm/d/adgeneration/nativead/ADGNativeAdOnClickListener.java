// Stand-in for the ADG SDK (com.socdm.d.adgeneration.nativead): click callback of a native ad.
package com.socdm.d.adgeneration.nativead;

public abstract class ADGNativeAdOnClickListener {
	public abstract void onClickAd();
}
