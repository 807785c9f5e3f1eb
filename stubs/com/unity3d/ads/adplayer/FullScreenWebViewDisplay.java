// Stand-in for Unity Ads (com.unity3d.ads.adplayer): the SDK's full-screen ad screen; only its class name is used.
package com.unity3d.ads.adplayer;

public class FullScreenWebViewDisplay extends android.app.Activity {}
