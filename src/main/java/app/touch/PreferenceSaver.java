/*
 * Writes a panel position and a value to the loader's PreferenceStore. The x and y pair is packed
 * into one long under key, only when the store exists and key is non-empty. value is stored
 * whenever the store exists, under a key built from the active slot, "COI" and the loader's
 * suffix.
 */
package app.touch;

import android.text.TextUtils;

import app.menu.SessionHelper;
import app.prefs.PreferenceStore;
import app.ui.widget.PanelController;
import common.SafeRunnable;

public final class PreferenceSaver extends SafeRunnable{
	public final PanelController holder;
	public final String key;
	public final int xValue;
	public final int yValue;
	public final int value;
    public PreferenceSaver(PanelController h,String k,int x,int y,int v){
		holder=h;
		key=k;
		xValue=x;
		yValue=y;
		value=v;
    }
	@Override
	public final void execute(){
		SessionHelper s=holder.loader;
		if(((PreferenceStore)s.adCache)!=null&&!TextUtils.isEmpty(key))
			((PreferenceStore)s.adCache).put(key,SessionHelper.packLong(xValue,yValue));
		PreferenceStore ps=((PreferenceStore)s.adCache);
		if(ps==null) return;
		ps.put(SessionHelper.buildKey(((PanelController)s.context).activeSlot,"COI",(String)s.suffix),value);
	}
}
