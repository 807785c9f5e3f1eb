package elsaren.global.ads;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import ads.FacebookNativeAd;
import app.ads.adg.AdgBannerAd;
import app.ads.adg.AdgNativeAdProvider;
import app.unityads.UnityBannerAd;
import elsaren.menubutton.App;

/**
 * Shared helpers. An instance hands a job to BackgroundLoadTask: kind 0 loads the thumbnail of an
 * AdImageLoader, 1 the app list of an AppSelectActivity, any other kind that of a
 * GLAppChoiceActivity; payload is that object.
 */
public final class AdHelper {
	public final Object payload;
	public final int kind;

	public AdHelper(Object payload, int kind) {
		this.payload = payload;
		this.kind = kind;
	}

	/**
	 * The native ad item of a network, or null when the network has none.
	 */
	public static NativeAdItem createNetLoader(JAdNet net, AdManagerBase owner) {
		switch(net) {
		case fb :
			return new FacebookNativeAd(owner, 1);
		case ag :
			return new AdgNativeAdProvider(owner, 1);
		default :
			return null;
		}
	}

	/**
	 * The banner ad item of a network, or null when the network has none.
	 */
	public static NativeAdItem createNetAd(JAdNet net, AdManagerBase owner) {
		switch(net) {
		case un :
			return new UnityBannerAd(owner, 0);
		case ag :
			return new AdgBannerAd(owner, 0);
		default :
			return null;
		}
	}

	/**
	 * Publishes the features the accessibility services must serve for this app's settings.
	 */
	public static void restoreSettings(App app) {
		app.adSession.updateValue(app.computeHideFlags());
	}

	/**
	 * Packs a volume action: stream*10000 + |d|*10 + 1 to raise or 2 to lower. For example
	 * (3, -1) gives 30012.
	 */
	public static int sign(int stream, int d) {
		return stream * 10000 + Math.abs(d) * 10 + (d > 0 ? 1 : 2);
	}

	public static int encodeId(int stream, int d) {
		return sign(stream, d);
	}

	/**
	 * The accessibility event types the service needs for the merged feature bits (App's hide
	 * flags). Window state changes are always received, so a service learns of its first event.
	 */
	public static int computeWindowFlags(int features) {
		int types = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		// notification panel, editor, input method and remembered windows follow the window list
		if((features & (1 | 2 | 4 | 128)) != 0)
			types |= AccessibilityEvent.TYPE_WINDOWS_CHANGED;
		// an editor is found by clicks and focus
		if((features & (2 | 64)) != 0)
			types |= AccessibilityEvent.TYPE_VIEW_CLICKED | AccessibilityEvent.TYPE_VIEW_FOCUSED;
		return types;
	}

	public static PendingIntent makeActivityPending(Context context, int requestCode, Intent intent) {
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
