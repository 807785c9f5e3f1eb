// Stand-in for Tray's Tray (net.grandcentrix.tray, not served by a registry): access to all
// modules of the app; wipe clears every module's data. Called members only.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.AbstractTrayPreference;

import java.util.HashSet;

public class Tray
{
	private final Context context;

	public Tray(final Context context)
	{
		this.context = context;
	}

	public boolean wipe()
	{
		final SharedPreferences modules = context.getSharedPreferences(AbstractTrayPreference.MODULES, Context.MODE_PRIVATE);
		for(final String module : modules.getStringSet(AbstractTrayPreference.MODULES, new HashSet<>()))
		{
			context.getSharedPreferences(AbstractTrayPreference.fileName(module), Context.MODE_PRIVATE).edit().clear().commit();
		}
		return true;
	}
}
