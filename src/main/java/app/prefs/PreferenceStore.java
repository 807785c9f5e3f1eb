/*
 * Wraps a Tray preference module store at version 1 and keeps the context it was built with; open
 * constructs one while holding a process lock named pref__loader.
 */
package app.prefs;

import android.content.Context;

import app.billing.ProcessLock;

import net.grandcentrix.tray.TrayPreferences;

/** 設定値を保存するラッパー。読み書き可能 */
public final class PreferenceStore extends TrayPreferences
{
	public final Context context;

	public PreferenceStore(Context context,String moduleTag)
	{
		super(context,moduleTag,1);
		this.context = context;
	}

	/** 排他制御付き */
	public static PreferenceStore open(Context context,String tag)
	{
		ProcessLock lock = new ProcessLock(context,"pref__loader");
		try
		{
			lock.acquire();
			return new PreferenceStore(context,tag);
		}
		finally
		{
			lock.release();
		}
	}
}
