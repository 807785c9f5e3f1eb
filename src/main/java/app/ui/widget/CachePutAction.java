/*
 * Stores a width/height pair under a key in the owner's cached preference store, packed into one
 * long by SessionHelper.packLong.
 */
package app.ui.widget;

import android.text.TextUtils;

import app.menu.SessionHelper;
import app.prefs.PreferenceStore;

import common.SafeRunnable;

/** キーに対応する値をキャッシュへ保存する */
public final class CachePutAction extends SafeRunnable
{
	public final String key;
	public final int widthSpec, heightSpec;
	public final PanelController owner;

	public CachePutAction(PanelController panelController,String key,int widthSpec,int heightSpec)
	{
		this.owner = panelController;
		this.key = key;
		this.widthSpec = widthSpec;
		this.heightSpec = heightSpec;
	}

	@Override
	public void execute()
	{
		final SessionHelper controller = this.owner.loader;
		PreferenceStore cp = (PreferenceStore) controller.adCache;
		// Nothing is stored when there is no cache store, or when the key is null or empty;
		// casting a null reference does not throw.
		if(null==cp) return;

		String key = this.key;
		if(!TextUtils.isEmpty(key))
		{
			cp.put(key,SessionHelper.packLong(widthSpec,heightSpec));
		}
	}
}
