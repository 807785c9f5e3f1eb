package elsaren.global.ads;

import android.content.Context;

import app.menu.AppUtils;

/**
 * Whether this app was installed by the Play Store.
 */
public final class AdInstallCheck {
	private AdInstallCheck() {}

	public static boolean isInstalledFromStore(Context context) {
		try {
			return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
		} catch(Exception e) {
			AppUtils.logError(e);
		}
		return false;
	}
}
