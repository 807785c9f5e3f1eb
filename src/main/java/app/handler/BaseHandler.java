package app.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the main thread, shared by the application and the services.
 */
public abstract class BaseHandler extends Handler
{
	public BaseHandler()
	{
		super(Looper.getMainLooper());
	}
}
