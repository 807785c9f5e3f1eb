// Stand-in for Meta Audience Network (com.facebook.ads): the SDK's ad screen; only its class name is used.
package com.facebook.ads;

public class AudienceNetworkActivity extends android.app.Activity {}
