// Stand-in for Meta Audience Network (com.facebook.ads): callbacks common to all ads.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);
	void onAdLoaded(Ad ad);
	void onAdClicked(Ad ad);
}
