/*
 * Abstract overlay for service-hosted views that passes the service, window type and both refresh
 * intervals unchanged to BaseOverlay.
 */
package app.touch;

import android.app.Service;

import app.ui.widget.BaseOverlay;

public abstract class BaseServiceView extends BaseOverlay{
	public BaseServiceView(Service service,final int windowType,final int idleRefMs,final int refMs){
		super(service,windowType,idleRefMs,refMs);
	}
}
