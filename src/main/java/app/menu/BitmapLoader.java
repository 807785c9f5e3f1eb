package app.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Loading of button images and texts, and what this device needs to keep the service alive.
 */
public final class BitmapLoader
{
	/** Makers whose own power managers are known to stop services running in the background. */
	public static final String[] STRICT_MAKERS = {"xiaomi", "huawei", "honor", "oppo", "vivo", "realme", "oneplus", "meizu", "asus", "letv", "samsung"};

	/**
	 * Device flags. 1: the maker stops background services, so warnings are shown. 2: this app
	 * is already exempt from battery optimization, so the warnings may be hidden.
	 */
	public static int loadFlags(BaseApp app)
	{
		int flags = 0;
		final String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
		for(final String m : STRICT_MAKERS)
		{
			if(maker.contains(m)) flags |= 1;
		}
		final PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		if(pm != null && pm.isIgnoringBatteryOptimizations(app.getPackageName())) flags |= 2;
		return flags;
	}

	/** The service that has to be kept alive is on. */
	public static boolean isKeepAliveOn(BaseApp app)
	{
		return AppUtils.isServiceEnabled(app);
	}

	/** Autostart and battery screens of the makers' power managers; the caller skips those missing. */
	public static Intent[] settingIntents()
	{
		final String[][] components = {
			{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
			{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
			{"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
			{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
			{"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
			{"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
		};
		final Intent[] intents = new Intent[components.length];
		for(int i = 0; i < components.length; i++)
		{
			intents[i] = new Intent().setComponent(new ComponentName(components[i][0], components[i][1]));
		}
		return intents;
	}

	/** A drawable resource as a bitmap of about size pixels; null for id 0. */
	public static Bitmap fromResource(Context context, int id, int size)
	{
		if(id == 0) return null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), id, options);
		options.inSampleSize = calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
		if(bitmap != null) return bitmap;
		// drawables that are not bitmaps are drawn at the size asked for
		final Drawable d = context.getDrawable(id);
		if(d == null || size <= 0) return null;
		final Bitmap drawn = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, size, size);
		d.draw(new Canvas(drawn));
		return drawn;
	}

	/** An image file chosen by the user, by its path; null when it is not there. */
	public static Bitmap fromName(Context context, String name, int size)
	{
		if(TextUtils.isEmpty(name) || !new File(name).isFile()) return null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(name, options);
		options.inSampleSize = calculateInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(name, options);
	}

	/** The largest power of two that keeps the image at least as large as asked. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int sample = 1;
		if(reqWidth <= 0 || reqHeight <= 0) return sample;
		while(options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
		{
			sample *= 2;
		}
		return sample;
	}

	public static String readText(File file) throws IOException
	{
		return FileUtils.readFileToString(file, AppUtils.UTF8);
	}

	/** The type the provider gives, else the one of the file extension, else image/png. */
	public static String getMimeType(Context context, Uri uri)
	{
		String type = null;
		try {
			type = context.getContentResolver().getType(uri);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		if(TextUtils.isEmpty(type))
		{
			final String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
		}
		return TextUtils.isEmpty(type) ? "image/png" : type;
	}
}
