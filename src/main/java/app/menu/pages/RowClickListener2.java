/*
 * Dispatches clicks for AppListFragment by a fixed action number: 0 launches the app described by
 * the AppInfo stored in the clicked view's tag, 1 opens AppSelectActivity, 2 opens it with the
 * "rem" flag, and any other number shows themeHelper. Actions 1 and up cast the owner's activity
 * to MainActivity, so they need that activity type.
 */
package app.menu.pages;

import android.content.Intent;
import android.view.View;

import app.menu.AppInfo;
import app.menu.AppUtils;
import elsaren.global.screen.AppSelectActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;

public final class RowClickListener2 implements View.OnClickListener
{
	public final int action;
	public final AppListFragment owner;

	public RowClickListener2(AppListFragment owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		switch (action)
		{
		case 0:
		{
			AppInfo xxx = ((AppInfo)v.getTag());

			AppUtils.launchActivity(owner.activity, xxx.packageName, xxx.className);
			break;
		}
		case 1:
		{
			MainChildActivity a = owner.activity;
			Intent i = new Intent(a, AppSelectActivity.class);
			((MainActivity)a).startActivity(i);
			break;
		}
		case 2:
		{
			MainChildActivity a = owner.activity;
			Intent i = new Intent(a, AppSelectActivity.class);
			i.putExtra("rem", true);
			((MainActivity)a).startActivity(i);
			break;
		}
		default:
		{
			MainChildActivity a = owner.activity;
			((MainActivity)a).themeHelper.show(a);
			break;
		}
		}
	}
}
