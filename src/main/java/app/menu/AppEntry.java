package app.menu;

import android.net.Uri;

import elsaren.global.keep.JApCode;

/**
 * One related app of AppRegistry: its code, name, message and icon resources, package,
 * accessibility service class and the action of its service broadcasts.
 */
public final class AppEntry
{
	public final JApCode apCode;
	public final int label, subtitle, icon;
	public final String packageName, serviceClass, broadcastAction;
	/** 共有プロバイダのUri, 最初に使う時に作る */
	public Uri providerUri;

	public AppEntry(JApCode apCode, int label, int subtitle, int icon, String packageName, String serviceClass, String broadcastAction)
	{
		this.apCode = apCode;
		this.label = label;
		this.subtitle = subtitle;
		this.icon = icon;
		this.packageName = packageName;
		this.serviceClass = serviceClass;
		this.broadcastAction = broadcastAction;
	}
}
