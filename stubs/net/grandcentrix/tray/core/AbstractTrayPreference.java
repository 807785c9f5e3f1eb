// Stand-in for Tray's AbstractTrayPreference (net.grandcentrix.tray, not served by a registry): a
// small key-value store of one module, kept in the app's SharedPreferences. Called members only.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractTrayPreference
{
	/** names of all modules ever opened, so Tray.wipe can clear them */
	public static final String MODULES = "tray__modules";

	private final SharedPreferences data;

	protected AbstractTrayPreference(final Context context, final String module)
	{
		final SharedPreferences modules = context.getSharedPreferences(MODULES, Context.MODE_PRIVATE);
		final Set<String> names = new HashSet<>(modules.getStringSet(MODULES, new HashSet<>()));
		if(names.add(module)) modules.edit().putStringSet(MODULES, names).commit();
		data = context.getSharedPreferences(fileName(module), Context.MODE_PRIVATE);
	}

	public static String fileName(final String module)
	{
		return "tray__" + module;
	}

	public boolean put(final String key, final String value)
	{
		return data.edit().putString(key, value).commit();
	}

	public boolean put(final String key, final int value)
	{
		return data.edit().putInt(key, value).commit();
	}

	public boolean put(final String key, final long value)
	{
		return data.edit().putLong(key, value).commit();
	}

	public String getString(final String key, final String defaultValue)
	{
		return data.getString(key, defaultValue);
	}

	public int getInt(final String key, final int defaultValue)
	{
		return data.getInt(key, defaultValue);
	}

	public long getLong(final String key, final long defaultValue)
	{
		return data.getLong(key, defaultValue);
	}

	public boolean contains(final String key)
	{
		return data.contains(key);
	}

	public boolean remove(final String key)
	{
		return data.edit().remove(key).commit();
	}
}
