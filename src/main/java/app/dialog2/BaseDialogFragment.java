/*
 * Base for the app's dialog fragments that makes showing and dismissing follow the activity's
 * state. Showing is skipped for a missing or finishing activity. While the activity sets
 * deferRunnables, showing is deferred through postOrRun, and dismissing is deferred the same way
 * with DispatchRunnable action 8. Each show runs pending transactions first, so a fragment already
 * added is not shown twice.
 */
package app.dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

import elsaren.global.ads.AdActionRunnable;
import elsaren.menubutton.R;

/**
 * ダイアログの基底．
 */
public abstract class BaseDialogFragment extends DialogFragment
{
	public BaseDialogFragment()
	{
	}

	/**
	 * Flushes pending fragment transactions before the framework dismiss, so a show still queued
	 * is committed first; with no fragment manager it does nothing.
	 */
	public final void dismissNow()
	{
		final FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager!=null)
		{
			fragmentManager.executePendingTransactions();
			BaseDialogFragment.super.dismiss();
		}
	}

	public final void showSafely(final BaseActivity activity, final String tag)
	{
		if(activity==null)
		{
			return;
		}
		if(activity.isFinishingOrDestroyed())
		{
			return;
		}

		// While deferRunnables is set, the show is handed to AdActionRunnable action 1 through
		// postOrRun; the activity decides when that runs.
		if(activity.deferRunnables)
		{
			activity.postOrRun(new AdActionRunnable(this, activity, tag, 1));
		}
		else
		{
			if(!activity.isFinishingOrDestroyed())
			{
				show(activity.getFragmentManager(), tag);
			}
		}
	}

	public final void show(final BaseActivity baseActivity)
	{
		showSafely(baseActivity, "lv1");
	}

	@Override
	public final void dismiss()
	{
		final BaseActivity baseActivity = (BaseActivity)getActivity();
		// A detached fragment has no activity, so it dismisses at once; dismissNow still returns
		// quietly when there is no fragment manager.
		if(baseActivity==null) dismissNow();
		else
		{
			if(baseActivity.isFinishingOrDestroyed()) return;
			if(baseActivity.deferRunnables)
			{
				baseActivity.postOrRun(new DispatchRunnable(this, 8));
			}
			else dismissNow();
		}
	}

	@Override
	public final void onActivityCreated(final Bundle bundle)
	{
		// With no dialog, showsDialog is turned off before the superclass call, so the superclass
		// skips its dialog setup.
		if(getDialog()==null) setShowsDialog(false);
		super.onActivityCreated(bundle);
	}

	@Override
	public final void onCreate(final Bundle bundle)
	{
		super.onCreate(bundle);
		// Retained across configuration changes, which is why subclasses can keep their built
		// AlertDialog in a field and reuse it; each new activity builds its own.
		setRetainInstance(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		final Dialog dialog = getDialog();
		if(dialog!=null)
		{
			final View findViewById = dialog.findViewById(android.R.id.icon);
			if(findViewById!=null)
			{
				// Forces the title icon to a square of the dialog_icon size by changing its
				// existing params in place, without calling setLayoutParams.
				final int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dialog_icon);
				final ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
				layoutParams.width = dimensionPixelSize;
				layoutParams.height = dimensionPixelSize;
			}
		}
	}

	@Override
	public final void show(final FragmentManager fragmentManager, final String s)
	{
		fragmentManager.executePendingTransactions();
		// Only a fragment not yet added is shown, so repeated calls on the same instance are
		// ignored.
		if(!isAdded()) BaseDialogFragment.super.show(fragmentManager, s);
	}
}
