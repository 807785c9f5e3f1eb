// Stand-in for Unity Ads banners (com.unity3d.services.banners): a banner load error.
package com.unity3d.services.banners;

public class BannerErrorInfo {}
