/*
 * Shows a help dialog with a link to accessibility settings, two links to OptimizeActivity and a
 * checkbox. The links go through NoResponseClickListener and the checkbox through
 * ActionClickListener action 6. A bit in the flags loaded once through BitmapLoader decides
 * whether the warning link is shown. On each call the checkbox shows whether the
 * NotifyController's notifFile exists.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.dialog.ActionClickListener;
import app.menu.AppUtils;
import app.menu.BitmapLoader;
import app.menu.BaseApp;
import app.menu.CacheStore;
import app.menu.NotifyController;
import app.menu.pages.MenuBaseDialog;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.R;

public class NoResponseDialog extends BaseDialogFragment
{
	public AlertDialog dialog;
	/**
	 * Read by the settings link: 0 opens settings with no argument, and other values are passed
	 * through.
	 */
	public int option;
	public CheckBox checkBox;
	/**
	 * Must be a NotifyController when set, since the checkbox refresh casts it; while it is null
	 * the checkbox is left as it is.
	 */
	public MenuBaseDialog settings;

	public NoResponseDialog()
	{
	}

	public NoResponseDialog(final int i)
	{
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// Built once per activity. The retained fragment keeps the views, so only the checkbox
		// state is refreshed on later calls.
		if(dialog==null || dialog.getOwnerActivity()!=getActivity())
		{
			final BaseActivity activity = (BaseActivity)getActivity();
			final BaseApp app = (BaseApp)activity.getApplication();
			final View inflate = activity.inflateView(R.layout.gl_dlg_no_response);
			inflate.findViewById(R.id.gl_cas).setOnClickListener(new NoResponseClickListener(this, activity, 0));
			final NoResponseClickListener optListener = new NoResponseClickListener(this, activity, 1);
			final View viewById = inflate.findViewById(R.id.opt_warn2);
			// Lazily computed flags, cached in the store
			final CacheStore cache = app.getCacheHolder();
			// second holds the flags once loaded and first is the app passed to loadFlags; later
			// dialogs reuse the stored value.
			Integer flags = (Integer)cache.second;
			if(flags==null)
			{
				flags = BitmapLoader.loadFlags((BaseApp)cache.first);
				cache.second = flags;
			}
			// Bit 0 shows the warning link: flags 5 shows it and flags 4 hides it.
			AppUtils.setVisible(viewById, (flags.intValue()&1)!=0);
			inflate.findViewById(R.id.tv_opt).setOnClickListener(optListener);
			viewById.setOnClickListener(optListener);
			checkBox = inflate.findViewById(R.id.gl_chk);
			checkBox.setOnClickListener(new ActionClickListener(this, 6));
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(R.string.close, null);
			dialog = builder.create();
			// Outside touches do not close it, but back still can, since it stays cancelable.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setView(inflate);
		}
		if(checkBox!=null && settings!=null)
		{
			checkBox.setChecked(((NotifyController)settings).notifFile.exists());
		}
		return dialog;
	}
}
