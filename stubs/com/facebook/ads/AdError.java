// Stand-in for Meta Audience Network (com.facebook.ads): the error of a failed request.
package com.facebook.ads;

public class AdError {}
