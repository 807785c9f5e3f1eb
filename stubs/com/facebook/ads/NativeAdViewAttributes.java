// Stand-in for Meta Audience Network (com.facebook.ads): look of a rendered native ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAdViewAttributes {
	public NativeAdViewAttributes(Context context) {}
}
