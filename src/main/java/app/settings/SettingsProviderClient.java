/*
 * Reads and writes key/value settings through one or more content providers, each addressed by a
 * share Uri built from a package name. The constructor fixes the Uri list from the mode.
 * queryValue returns the first value found across the given Uris in order, and writeEntry replaces
 * the entry at every Uri. updateValue ties them together, writing a new number and broadcasting a
 * refresh only when the stored value differs.
 */
package app.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.menu.AppRegistry;
import app.menu.AppEntry;
import app.menu.AppUtils;

public final class SettingsProviderClient extends ContextWrapper
{
	public final Uri[] uris;
	/**
	 * Scratch values shared by every writeEntry call and cleared at its start.
	 */
	public final ContentValues values = new ContentValues();
	/**
	 * Field initializers run after the super(context) call, so the base context is already
	 * attached when the resolver is fetched.
	 */
	public final ContentResolver resolver = getContentResolver();
	public final int mode;

	/**
	 * Mode 0 targets only this app's provider. Any other mode targets every entry of
	 * AppRegistry.enabledServices, caching each built Uri on its entry.
	 */
	public SettingsProviderClient(ContextWrapper context,int mode_)
	{
		super(context);
		mode = mode_;

		switch(mode)
		{
		case 0:
			uris = new Uri[]{Uri.parse("content://"+context.getPackageName()+".sha2prv/share")};
			break;

		default:
			final AppEntry[] list = AppRegistry.enabledServices;
			final int len = list.length;
			int idx = 0;
			uris = new Uri[len];
			for(int i = 0 ; i<len ; i++)
			{
				final AppEntry app = list[i];
				// The Uri is cached on the registry entry, so later instances reuse it and do not
				// parse it again.
				if(null==app.providerUri) app.providerUri = Uri.parse("content://"+app.packageName+".sha2prv/share");
				uris[i] = app.providerUri;
				// Records the index of this app's own entry; if several entries match, the last
				// one wins.
				if(context.getPackageName().equals(app.packageName)) idx = i;
			}
			// 自分自身のパッケージを先頭にする
			if(0<idx)
			{
				final AppEntry a = list[0];
				list[0] = list[idx];
				list[idx] = a;
			}
		}


	}

	/**
	 * 設定値の文字列を取得する。
	 * @return 見つからない場合は null。
	 */
	public final String queryValue(String key,Uri... uris)
	{
		final String[] args = {key};
		final String[] cols = {"v",};
		for(final Uri uri : uris)
		{
			Cursor c = null;
			try
			{
				// Selects column v from rows whose column k equals the key; only the first row is
				// used.
				c = resolver.query(uri,cols," k = ? ",args,null);
				if(null!=c&&c.moveToNext()) return c.getString(0);
			}
			catch(final Exception e){ AppUtils.logError(e);}
			finally
			{
				AppUtils.closeQuietly(c);
			}
		}
		return null;
	}

	public void updateValue(int evMode)
	{
		final String key = "svcEv";
		final String value = queryValue(key,uris);
		int num = 0;
		try
		{
			// A null or non-numeric value throws and leaves num at 0, so an evMode of 0 is then
			// treated as unchanged and nothing is written.
			num = Integer.parseInt(value);
		}
		catch(final Exception e){}
		if(num!=evMode)
		{
			writeEntry(evMode,key);
			sendBroadcast(new Intent("elsaren.global.REFRESH"));
		}
	}

	public final void writeEntry(int num,String key)
	{
		final String value = String.valueOf(num);
		final ContentResolver resolver = this.resolver;
		final ContentValues values = this.values;
		values.clear();
		values.put("k",key);
		values.put("v",value);
		final String[] args = {key};
		for(final Uri uri : uris)
		{
			try
			{
				// Deleting and then inserting replaces any existing row for the key; a failure at
				// one provider is ignored so the remaining Uris are still written.
				resolver.delete(uri," k = ? ",args);
				resolver.insert(uri,values);
			}
			catch(final Exception e){}
		}
	}
}
