/*
 * Base for pages hosted by MainChildActivity. Subclasses build their view, refresh it and react to
 * being shown or hidden, while the base keeps the host activity and its application as BaseApp.
 */
package childpage;

import android.view.View;
import android.view.ViewGroup;

import app.menu.BaseApp;

import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public abstract class ChildPageBase {
	public final MainChildActivity activity;
	public final BaseApp app;
	public int titleRes;
	public View view;

	public ChildPageBase(MainChildActivity activity) {
		this.titleRes = R.string.add;
		this.activity = activity;
		this.app = (BaseApp) activity.getApplication();
	}

	public abstract void refresh();

	public abstract View createView(ViewGroup parent);

	/**
	 * False before a subclass assigns view, and again once the activity is finishing or destroyed.
	 */
	public final boolean isViewReady() {
		return view != null && !activity.isFinishingOrDestroyed();
	}

	public void onShow() {}

	public void onHide() {}
}
