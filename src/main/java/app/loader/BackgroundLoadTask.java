/*
 * Runs one of three loading jobs off the UI thread and then applies its result on the UI thread,
 * choosing the job from the owner helper's kind and casting its payload to match. Kind 0 downloads
 * an image over HTTP, decodes it downsampled into the loader's bitmap, and then sets that bitmap
 * on the loader's view. Kind 1 fills an AppSelectActivity's item list, and any other kind fills a
 * GLAppChoiceActivity's. For both list kinds, doInBackground fills the activity's items and
 * onPostExecute then attaches the list adapter, click listeners and visibility, so the items list
 * is written on the worker thread before the UI thread reads it.
 */
package app.loader;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import app.dialog.ActionClickListener;
import app.menu.AppListAdapter;
import app.menu.AppUtils;
import app.menu.BitmapLoader;
import app.ui.listeners.SettingsItemClickListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import elsaren.global.ads.AdHelper;
import elsaren.global.ads.AdImageLoader;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.GLAppChoiceActivity;
import elsaren.menubutton.App;

import org.apache.commons.io.IOUtils;

/** 画像やアプリ一覧を非同期に読み込む */
public final class BackgroundLoadTask extends AsyncTask<Void,Void,Void>
{
	/**
	 * Supplies both the kind selector and the payload; doInBackground and onPostExecute both read
	 * them, so the payload's type must match the kind for the casts to succeed.
	 */
	public final AdHelper owner;

	/** サムネイル画像を読み込む */
	private void loadThumbnail(final AdImageLoader loader)
	{
		// Declared outside the try so the finally block can close the streams whichever step
		// fails; any Throwable is logged and leaves loader.bitmap unchanged, and onPostExecute
		// still sets whatever bitmap the loader holds.
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		ByteArrayInputStream stream = null;
		try
		{
			final URL url = new URL(loader.url);
			urlConnection =(HttpURLConnection)url.openConnection();
			// Timeouts are in milliseconds: 10 s to read and 20 s to connect.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(20000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			urlConnection.getResponseCode();

			inputStream = urlConnection.getInputStream();

			// The whole body is buffered in memory so the same bytes can be decoded twice, once
			// for bounds and once for pixels.
			final byte[] byteArray = IOUtils.toByteArray(inputStream);
			stream = new ByteArrayInputStream(byteArray);

			// The slot value serves as both target width and height, so the image is sampled
			// against a square box.
			final int size = loader.slot;

			{
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only reads the image dimensions into options and does not
				// allocate pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream,null,options);
				// With no mark set, ByteArrayInputStream.reset rewinds to position 0, so the
				// second pass reads the same bytes again.
				stream.reset();
				// The downsampling factor comes from the decoded bounds and the slot size through
				// calculateInSampleSize.
				options.inSampleSize = BitmapLoader.calculateInSampleSize(options,size,size);
				options.inJustDecodeBounds = false;
				// The second pass decodes pixels at the chosen sample size; BitmapFactory returns
				// null rather than throwing when the bytes cannot be decoded.
				loader.bitmap = BitmapFactory.decodeStream(stream,null,options);
			}

		}
		catch(final Throwable e){ AppUtils.logError(e);}
		finally
		{
			AppUtils.closeQuietly(inputStream);
			AppUtils.closeQuietly(stream);
		}
	}

	/** 非同期にアプリ一覧を取得 */
	private void loadInstalledApps_(GLAppChoiceActivity act)
	{
		// In remove mode only the packages in selectedApps are loaded; otherwise all installed
		// apps are loaded, with selectedApps passed along.
		final HashSet<String> selectedApps = act.selectedApps;
		final ArrayList items = act.items;
		if(act.removeMode)
		{
			act.app.mainPrefs.loadAppsByPackage(items,selectedApps);
		}
		else
		{
			act.app.mainPrefs.loadInstalledApps(items,act,selectedApps);
		}
	}

	/**
	 * Uses the same split as loadInstalledApps_, but the package set comes from configCommon.apps
	 * on the App reached by casting the preference store's context, so that context must be an
	 * App.
	 */
	private void loadInstalledApps(AppSelectActivity act)
	{
		final ArrayList items = act.items;
		if(act.removeMode)
		{
			final App app = (App)act.app.mainPrefs.context;
			final HashSet<String> apps = app.configCommon.apps;
			act.app.mainPrefs.loadAppsByPackage(items,apps);
		}
		else
		{
			final App app = (App)act.app.mainPrefs.context;
			final HashSet<String> apps = app.configCommon.apps;
			act.app.mainPrefs.loadInstalledApps(items,act,apps);
		}
	}

	public BackgroundLoadTask(AdHelper helper)
	{
		owner = helper;
	}

	@Override
	public final Void doInBackground(Void... params)
	{
		AdHelper helper = owner;
		// Any kind other than 0 or 1 falls to the default branch and is treated as a
		// GLAppChoiceActivity payload.
		switch(helper.kind)
		{
		default:
			loadInstalledApps_((GLAppChoiceActivity)helper.payload);
			break;
		case 1:
			loadInstalledApps((AppSelectActivity)helper.payload);
			break;
		case 0:
			loadThumbnail((AdImageLoader)helper.payload);
			break;
		}
		return null;
	}

	@Override
	public final void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	public final void onPostExecute(Void result)
	{
		AdHelper helper = owner;
		// Mirrors the switch in doInBackground so that each kind applies the result of the job it
		// ran.
		switch(helper.kind)
		{
		default:
			setApps((GLAppChoiceActivity)helper.payload);
			break;
		case 1:
			setApps((AppSelectActivity)helper.payload);
			break;
		case 0:
			AdImageLoader l = (AdImageLoader)helper.payload;
			l.view.setImageBitmap(l.bitmap);
			break;
		}
	}

	@Override
	public final void onCancelled(Void result)
	{
	}

	/** ListView にアイテムを設定する */
	private void setApps(GLAppChoiceActivity act)
	{
		// Returns early when isFinishingOrDestroyed reports true, so the views of that screen are
		// not wired up.
		if(act.isFinishingOrDestroyed()) return;

		// Adapter kind 2 is used in remove mode and 1 otherwise; the AppSelectActivity overload
		// uses the same mapping.
		final int kind =(act.removeMode ? 2 : 1);
		AppListAdapter a = new AppListAdapter(act,act.items,kind,null);
		act.listView.setAdapter(a);
		// The listener codes differ per activity type: 1 and 13 here, 0 and 10 in the other
		// overload.
		act.listView.setOnItemClickListener(new SettingsItemClickListener(1));
		act.okButton.setOnClickListener(new ActionClickListener(owner,13));
		AppUtils.setVisible(act.listView,true);
		// The list is shown and the progress bar removed only after the adapter and listeners are
		// attached.
		act.progressBar.setVisibility(View.GONE);
	}

	private void setApps(AppSelectActivity act)
	{
		int kind;
		if(act.removeMode)
		{
			kind = 2;
		}
		else
		{
			kind = 1;
		}
		AppListAdapter a = new AppListAdapter(act,act.items,kind,null);
		act.listView.setAdapter(a);
		act.listView.setOnItemClickListener(new SettingsItemClickListener(0));
		act.okButton.setOnClickListener(new ActionClickListener(owner,10));
		AppUtils.setVisible(act.listView,true);
		act.progressBar.setVisibility(View.GONE);
	}
}
