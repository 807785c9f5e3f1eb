// Stand-in for Unity Ads banners (com.unity3d.services.banners): a banner size in dp.
package com.unity3d.services.banners;

public class UnityBannerSize {
	private final int width, height;

	public UnityBannerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
