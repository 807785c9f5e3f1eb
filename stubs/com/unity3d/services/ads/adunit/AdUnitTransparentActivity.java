// Stand-in for Unity Ads (com.unity3d.services.ads.adunit): an SDK ad screen; only its class name is used.
package com.unity3d.services.ads.adunit;

public class AdUnitTransparentActivity extends android.app.Activity {}
