// Stand-in for Tray's TrayPreferences (net.grandcentrix.tray, not served by a registry): the store
// of one module; the version number is not used. Called members only.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.AbstractTrayPreference;

public class TrayPreferences extends AbstractTrayPreference
{
	public TrayPreferences(final Context context, final String module, final int version)
	{
		super(context, module);
	}
}
