/*
 * Holds the state used to follow accessibility settings for the main activity: the settings URIs
 * for the enabled-services list and the global accessibility switch, a services list, a watching
 * flag and a content resolver. The constructor does not set the resolver, so it stays null until
 * something assigns it.
 */
package app.menu.pages;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

import elsaren.menubutton.MainActivity;

public final class AccessibilityState {
    public final MainActivity activity;
    public ContentResolver resolver;
    public boolean watching;
    public final ArrayList servicesList = new ArrayList();
    /**
     * Index 0 is the enabled-services setting and index 1 is the accessibility on/off setting;
     * code reading the array relies on this order.
     */
    public final Uri[] settingUris;

    public AccessibilityState(MainActivity activity) {
        this.activity = activity;
        Uri servicesUri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        Uri enabledUri = Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED);
        Uri[] arr = new Uri[2];
        arr[0] = servicesUri;
        arr[1] = enabledUri;
        // Starts true, so a new instance counts as watching from the beginning.
        this.watching = true;
        this.settingUris = arr;
    }
}
