/*
 * Takes one screenshot through MediaProjection and records it. startCapture turns the permission
 * result into a projection and calls createVirtualDisplay, which mirrors the real-size screen into
 * a one-image ImageReader. captureBitmap pulls the newest frame, crops off row padding and always
 * ends with releaseResources, so each capture needs a fresh startCapture. saveBitmap stores the
 * image through App, logs a row in ss_hist and may toast, share and show the trial screen. The
 * processing flag makes an overlapping captureBitmap call throw.
 */
package app.menu.pages;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.menu.BaseApp;
import app.menu.NotificationHelper;
import database.AppDatabaseHelper;
import elsaren.global.ads.AdHelper;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.ResultActivity;
import elsaren.menubutton.ScreenShotActivity;
import elsaren.menubutton.ScreenShotTrialActivity;
import elsaren.menubutton.service.MenuButtonService;

public final class ScreenCapture
{
	public final MenuButtonService service;
	public final App app;
	public final AppDatabaseHelper dbHelper;
	public final WindowManager windowManager;
	public int screenWidth;
	public int screenHeight;
	public MediaProjection mediaProjection;
	public ImageReader imageReader;
	public VirtualDisplay virtualDisplay;
	/**
	 * True from the start to the end of captureBitmap; a second call in between throws
	 * "processing".
	 */
	public boolean processing = false;

	public ScreenCapture(MenuButtonService s)
	{
		service = s;
		app = (App)s.getApplication();
		windowManager = (WindowManager)s.getSystemService(Context.WINDOW_SERVICE);
		dbHelper = new AppDatabaseHelper(app);
	}

	/**
	 * Searches only the document tree named by treeUriString, matching on the path's last segment;
	 * for example /x/mbss_a.png is looked up as mbss_a.png. Returns null for an empty string, a
	 * tree that is not a directory, or no matching regular file.
	 */
	public static DocumentFile findSavedFile(Context context, String treeUriString, String absolutePath)
	{
		if (!TextUtils.isEmpty(treeUriString))
		{
			Uri tree = Uri.parse(treeUriString);
			DocumentFile dir = DocumentFile.fromTreeUri(context, tree);
			if (dir != null && dir.isDirectory())
			{
				DocumentFile child = dir.findFile(new File(absolutePath).getName());
				if (child != null && child.exists() && child.isFile()) return child;
			}
		}
		return null;
	}


	public static String newFileName()
	{
		// Gives names of the form mbss_ plus date, time and milliseconds, then .png; two saves
		// within the same millisecond would get the same name.
		String timeText = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(System.currentTimeMillis());
		return "mbss_" + timeText + ".png";
	}

	//# スクリーンショット開始
	public final void startCapture(Intent mediaPermissionIntent)
	{
		// Returns at once when all three capture objects already exist, so a repeated call keeps
		// the running projection.
		if (imageReader != null && mediaProjection != null && virtualDisplay != null)
		{
			return;
		}

		Context context = service;
		// From API 29 a projection may only run inside a foreground service, so the service is
		// promoted first, with notification id 16.
		if (Build.VERSION.SDK_INT >= 29)
		{
			BaseApp appContext = app;
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, notificationManager, "ss", "Screenshot Information", 0);
			builder.setSmallIcon(R.drawable.notif_icon_small);
			builder.setAutoCancel(true);
			builder.setOngoing(true);
			builder.setContentTitle(appContext.getLocaleText(R.string.screenshot));
			builder.setContentText(appContext.getLocaleText(R.string.syb_screen_shot));
			builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			builder.setContentIntent(AdHelper.makeActivityPending(appContext, 16, new Intent(appContext, ScreenShotActivity.class)));
			// -1: foreground service types from the manifest
			service.startForeground(16, builder.build(), -1);
		}

		MediaProjectionManager projectionManager = (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, mediaPermissionIntent);
		mediaProjection.registerCallback(new ProjectionStopCallback(this), (Handler)service.mainHandler.second);

		createVirtualDisplay();
	}

	//# スクリーンショット停止
	public final void releaseResources()
	{
		// Each resource is released only if present, then all three fields are set to null, so
		// startCapture no longer sees an active session and its next call builds a new one.
		if (imageReader != null)
		{
			imageReader.close();
		}
		if (virtualDisplay != null)
		{
			virtualDisplay.release();
		}
		if (mediaProjection != null)
		{
			mediaProjection.stop();
		}
		imageReader = null;
		virtualDisplay = null;
		mediaProjection = null;
	}

	public final void createVirtualDisplay()
	{
		if (imageReader != null)
		{
			imageReader.close();
		}
		if (virtualDisplay != null)
		{
			virtualDisplay.release();
		}
		if (mediaProjection == null)
		{
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getRealMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int density = dm.densityDpi;
		// maxImages of 1 keeps only the newest frame, which acquireLatestImage in captureBitmap
		// reads.
		imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
		imageReader.setOnImageAvailableListener(new ImageAvailableListener(), (Handler)service.mainHandler.second);
		virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display", screenWidth, screenHeight, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, null);
	}

	//# キャプチャ画像作成
	public final Bitmap captureBitmap() throws Exception
	{
		if (processing)
		{
			throw new Exception("processing");
		}

		processing = true;
		Image image = null;
		Bitmap bitmap = null;
		try
		{
			if (imageReader == null) throw new Exception("missing setup");

		// Up to three tries of acquireLatestImage, sleeping 500 ms after each miss; a hit breaks
		// out of the labelled block, and three misses (about 1.5 s) fall through to the "miss cap"
		// exception.
		CaptureRetry:
			{
				int retryMax = 3;
				for (int retry = retryMax; retry > 0; retry--)
				{
					image = imageReader.acquireLatestImage();
					if (image != null)
					{
						break CaptureRetry;
					}
					else
					{
						// retry wait
						try { Thread.sleep(500); }
						catch (Exception ignored)
						{
						}
					}
				}
				throw new Exception("miss cap");
			}

			Image.Plane[] planes = image.getPlanes();
			ByteBuffer buffer = planes[0].getBuffer();
			int pixelStride = planes[0].getPixelStride();
			int rowStride = planes[0].getRowStride();
			// Rows can be wider than the image. Example: width 1080, pixelStride 4, rowStride 4352
			// gives rowPadding 4352 - 4320 = 32 bytes, so the temporary bitmap is 1080 + 8 = 1088
			// pixels wide and the buffer copies into it row for row.
			int rowPadding = rowStride - pixelStride * screenWidth;
			bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride , screenHeight, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(buffer);

			// Keeps only the left screenWidth columns, dropping the padding pixels.
			return Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight, null, true);
		}
		finally
		{
			if (bitmap != null) bitmap.recycle();
			if (image != null) image.close();
			releaseResources();
			processing = false;
		}
	}

	//# 画像の保存処理
	public final void saveBitmap(Bitmap image)
	{
		App a = app;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try
		{
			File saveTarget = a.saveScreenshot(newFileName(), image);
			String absolutePath = saveTarget.getAbsolutePath();
			String uriString = a.config.ssDirUri;
			long fileSize = 0;
			// When a document tree is configured and holds the file, its length is used; otherwise
			// the size comes from the File itself.
			DocumentFile sfile = findSavedFile(a, uriString, absolutePath);
			if (sfile != null) fileSize = sfile.length();
			else fileSize = saveTarget.length();

			ContentValues v = new ContentValues();
			long currentTime = System.currentTimeMillis();
			v.put("time", currentTime);
			v.put("path", absolutePath);
			v.put("uri", uriString);
			v.put("pkg", a.configCommon.ssInApp ? service.currentPackage : null);
			v.put("width", image.getWidth());
			v.put("height", image.getHeight());
			v.put("size", fileSize);
			db.insert("ss_hist", null, v);

			if (a.config.ssNof)
				a.showMessage(a.getString(R.string.ss_saved) + "\n" + absolutePath, Toast.LENGTH_SHORT);

			if (a.config.ssShare)
				ResultActivity.launchShare(a, uriString, absolutePath);

			showTrialPrompt();
		}
		catch (Exception e)
		{
			// Any exception from saving, the lookup or the insert ends up here and is shown as a
			// long toast with its message; the database is closed in every case.
			a.showMessage(a.getString(R.string.ss_save_miss) + "\n" + e.getMessage(), Toast.LENGTH_LONG);
		}
		finally
		{
			db.close();
		}
	}

	public final void showTrialPrompt()
	{
		// Show the trial screen unless the screenshot feature is unlocked
		App a = app;
		if (a.hasSubscriptionFor("screenshot")) return;
		Intent showTrial = new Intent(a, ScreenShotTrialActivity.class);
		showTrial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showTrial.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		showTrial.putExtra("pkg", service.overridePackage);
		a.startActivity(showTrial);
	}
}
