/*
 * One dialog button handler whose behaviour and argument types are fixed by the action code. 0
 * opens accessibility settings for an AcsInfoDialog, and 1 resets the app locale from a
 * LanguageDialog and restarts the activity. 2 asks for the notification permission, and any other
 * value starts a product purchase. obj1 and obj2 are cast per branch, so a wrong pairing throws
 * ClassCastException at click time.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.ui.listeners.BaseActivity;

import elsaren.global.screen.JSubsActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
	public final int action;
	public final Object obj1;
	public final Object obj2;

	public DialogClickListener(final Object object1, final Object object2, final int i)
	{
		action = i;
		obj1 = object1;
		obj2 = object2;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch(action)
		{
			case 0 ->
			{
				final BaseActivity activity = ((BaseActivity)obj2);
				activity.openAccessibilitySettings(((AcsInfoDialog)obj1).titleValue);
			}
			case 1 ->
			{
				final LanguageDialog languageDialog = (LanguageDialog)obj1;
				// The Default button passes null to changeLocale; the activity restarts only after
				// the locale change and the dismiss.
				languageDialog.app.changeLocale(null);
				languageDialog.dismiss();
				((BaseActivity)obj2).restartActivity();
			}
			case 2 ->
			{
				final Activity activity = (BaseActivity)obj2;
				// Nothing happens when the permission is already granted, below API 33, or when no
				// launcher was registered.
				if(ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS")!=PackageManager.PERMISSION_GRANTED)
				{
					if(Build.VERSION.SDK_INT>=33)
					{
						final ActivityResultLauncher launcher = ((PostNotificationDialog)obj1).launcher;
						if(launcher!=null)
						{
							launcher.launch("android.permission.POST_NOTIFICATIONS");
						}
					}
				}
			}
			default ->
			{
				// In the default branch obj1 must be a JSubsActivity and obj2 the String handed to
				// purchaseProduct.
				final BaseActivity activity = (JSubsActivity)obj1;
				activity.app.getHelper().purchaseProduct(activity, (String)obj2);
			}
		}
	}
}
