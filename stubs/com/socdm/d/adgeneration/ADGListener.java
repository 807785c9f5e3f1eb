// Stand-in for the ADG SDK (com.socdm.d.adgeneration): ad request callbacks.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
	public abstract void onReceiveAd();
	public void onReceiveAd(Object ad) {}
	public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);
	public void onClickAd() {}
	public void onReadyMediation(Object ad) {}
}
