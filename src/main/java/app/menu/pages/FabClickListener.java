/*
 * Handles clicks on RecyclerFragment's three floating buttons, choosing the behaviour by the
 * action number fixed at construction. Actions 0 and 1 open ActivityButtonSelect for a result with
 * request code 3 and pass the current package as "pkg"; action 1 also sets "rem".
 */
package app.menu.pages;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import elsaren.menubutton.ActivityButtonSelect;
import elsaren.menubutton.MainChildActivity;

public final class FabClickListener implements View.OnClickListener
{
	public final int action;
	public final RecyclerFragment owner;

	public FabClickListener(RecyclerFragment owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (action)
		{
		case 0:
		{
			ComponentActivity a = owner.activity;
			a.startActivityForResult(new Intent(a, ActivityButtonSelect.class).putExtra("pkg", owner.activity.pkgName()), 3);
			break;
		}
		case 1:
		{
			ComponentActivity a = owner.activity;
			Intent i = new Intent(a, ActivityButtonSelect.class);
			i.putExtra("rem", true);
			i.putExtra("pkg", owner.activity.pkgName());
			a.startActivityForResult(i , 3);
			break;
		}
		default:
		{
			// Any action other than 0 or 1 lands here; RecyclerFragment passes 2 for the theme
			// button.
			MainChildActivity a = owner.activity;
			a.sharedHolder.show(a);
			break;
		}
		}
	}
}
