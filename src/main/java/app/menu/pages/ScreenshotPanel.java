/*
 * Shows the screenshot history from the ss_hist table, along with the save folder, a lock icon
 * tied to the screenshot subscription and the screenshot checkboxes. createView builds the views,
 * the database helper and a StateFileObserver on config.ssDir, then calls refreshList. refreshList
 * reloads the rows, drops those whose file is gone and tints the folder text by whether the folder
 * can be written. deleteEntry removes one entry from the table, MediaStore, disk and any saved
 * document.
 */
package app.menu.pages;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.dialog.SaveDirDialog;
import app.dialog2.AlertMessageDialog;
import app.menu.AppUtils;
import app.menu.ClickAction;
import app.menu.StateFileObserver;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;
import childpage.ChildPageBase;
import database.AppDatabaseHelper;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.ScreenShotActivity;

/** Screenshot history list, lock indicator, and save-folder controls. */
public final class ScreenshotPanel extends ChildPageBase {
	public HistoryAdapter adapter;

	/** File observer */
	public StateFileObserver observer;
	/**
	 * Shared by every row's delete action; each use overwrites its icon, title and message.
	 */
	public final AlertMessageDialog confirmDialog = new AlertMessageDialog(0);
	public ImageView previewView;
	/** Database */
	public AppDatabaseHelper historyDb;
	public final SaveDirDialog dialogs = new SaveDirDialog();
	public final DispatchRunnable clickHandler = new DispatchRunnable(this, 13);
	/**
	 * The ShotEntry list behind the adapter; refreshList fills it, and notifyDataSetChanged then
	 * shows the change.
	 */
	public final ArrayList entries = new ArrayList();
	/**
	 * Times of rows whose file was not found in the last refreshList; they are deleted from
	 * ss_hist at the end of that pass.
	 */
	public final ArrayList staleTimes = new ArrayList();
	public TextView saveDirView;

	public ScreenshotPanel(MainChildActivity activityLocal) {
		super(activityLocal);
	}

	/**
	 * Removes one entry from every place it may exist. The table row is matched by its time. The
	 * media, file and document steps each log their own failure and carry on, so one missing copy
	 * does not stop the rest. The list is reloaded at the end.
	 */
	public static void deleteEntry(ScreenshotPanel panel, ShotEntry entry) {
		// Database
		SQLiteDatabase db = panel.historyDb.getWritableDatabase();
		String id = String.valueOf(entry.time);
		db.delete("ss_hist", "time=?", new String[]{id});
		db.close();

		// Media
		Context appLocal = (App) panel.app;
		String uri = entry.uri;
		String pathValue = entry.path;

		File file = new File(pathValue);
		try {
			ContentResolver resolver = appLocal.getContentResolver();
			Uri filesUri = MediaStore.Files.getContentUri("external");
			String[] selectionArgs = new String[1];
			String absolute = file.getAbsolutePath();
			selectionArgs[0] = absolute;
			resolver.delete(filesUri, "_data=?", selectionArgs);
		} catch (Exception e) {
			AppUtils.logError(e);
		}

		// Physical file
		if (file.exists() && file.isFile()) {
			try {
				file.delete();
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}

		// DocumentFile counterpart
		try {
			// The saved document found from the entry's uri and path is deleted as well, when
			// there is one.
			DocumentFile document = ScreenCapture.findSavedFile(appLocal, uri, pathValue);
			if (document != null) {
				document.delete();
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}

		// Refresh list
		panel.refreshList();
	}

	@Override
	public View createView(ViewGroup container) {
		ScreenshotPanel panelLocal = this;
		// The helper is created here, so refreshList returns early until createView has run.
		panelLocal.historyDb = new AppDatabaseHelper(panelLocal.activity);

		//▼屏幕截图界面加载
		MainChildActivity activityLocal = panelLocal.activity;
		LayoutInflater layoutInflaterLocal = activityLocal.inflater;
		View root = layoutInflaterLocal.inflate(R.layout.fragment_screenshot, container, false);
		panelLocal.saveDirView = (TextView) root.findViewById(R.id.tv_ss_save_dir);
		panelLocal.previewView = (ImageView) root.findViewById(R.id.iv);
		Button saveDirButton = (Button) root.findViewById(R.id.btn_save_dir);
		ListView historyView = (ListView) root.findViewById(R.id.lv_ss_history);


		//▼屏幕截图设置
		HistoryAdapter adapterTmp = new HistoryAdapter(panelLocal, activityLocal, panelLocal.entries);
		panelLocal.adapter = adapterTmp;
		historyView.setAdapter(adapterTmp);
		//▼保存文件夹按钮
		saveDirButton.setOnClickListener(new ButtonActionListener(panelLocal, 0));
		//▼刷新按钮
		root.findViewById(R.id.refresh).setOnClickListener(new ButtonActionListener(panelLocal, 1));
		View prefsTopPanel = root.findViewById(R.id.ll_ss_setting_top);
		View toggleTop = root.findViewById(R.id.ib_ss_top_visible);
		//▼表示设置
		int visibilityState = ((App) app).config.ssPrefArea ? View.VISIBLE : View.GONE;
		// config.ssPrefArea decides whether the top settings area starts visible; its toggle
		// button gets ClickAction code 7 with that area.
		prefsTopPanel.setVisibility(visibilityState);
		ClickAction listener = new ClickAction(panelLocal, prefsTopPanel, 7);
		toggleTop.setOnClickListener(listener);
		//▲屏幕截图设置

		//▼PREFS CHECKBOX
		//▼删除前确认
		panelLocal.activity.regBooleanPref(root.findViewById(R.id.ssDelChk));
		//▼隐藏按钮
		panelLocal.activity.regBooleanPref(root.findViewById(R.id.ssHideBtn));
		//▼截图完成时消息通知
		panelLocal.activity.regBooleanPref(root.findViewById(R.id.ssNof));
		panelLocal.activity.regBooleanPref(root.findViewById(R.id.ssSaveChk));
		//▼截图后共享
		panelLocal.activity.regBooleanPref(root.findViewById(R.id.ssShare));
		//▼内部>截图
		View ssInApp = root.findViewById(R.id.ssInApp);
		//▼仅在截图界面中显示
		boolean visible = activityLocal instanceof ScreenShotActivity;
		// The ssInApp checkbox appears only when the host is a ScreenShotActivity; on refresh, its
		// SaveDirCallback hands the recomputed hide flags to adSession.
		AppUtils.setVisible(ssInApp, visible);
		activityLocal.bindCheckBox(ssInApp, new SaveDirCallback(panelLocal));
		//▲PREFS CHECKBOX

		//▼文件观察者
		if (panelLocal.observer != null) {
			// An observer from an earlier createView is stopped before it is replaced, so only one
			// observer watches the folder.
			panelLocal.observer.stopWatching();
		}
		StateFileObserver newObserver = new StateFileObserver(panelLocal, ((App) panelLocal.app).config.ssDir);
		/**文件观察者*/
		panelLocal.observer = newObserver;
		/**刷新屏幕截图列表*/
		panelLocal.refreshList();

		return root;
	}

	@Override
	public void onShow() {
		// observer is set in createView, so onShow and refresh need createView to have run first;
		// onShow stops watching, and refresh starts watching again before reloading.
		observer.stopWatching();
	}

	@Override
	public void refresh() {
		observer.startWatching();
		refreshList();
	}

	/** Refresh the screenshot list and the save folder status. */
	public void refreshList() {
		BaseActivity hostActivity = this.activity;
		// Returns early while the activity is closing, or before createView has set the views,
		// adapter and database.
		if (hostActivity.isFinishingOrDestroyed() || saveDirView == null || adapter == null || historyDb == null) {
			return;
		}

		App appLocal = (App) app;
		previewView.setImageResource(appLocal.hasSubscriptionFor("screenshot") ? R.drawable.unlock : R.drawable.lock);
		saveDirView.setText(appLocal.config.ssDir);
		TextView storageLabel = saveDirView;

		boolean storageReady = false;
		// The folder counts as writable only with storage permission. When ssDirUri is empty, the
		// plain path is tested with File.canWrite; otherwise the tree Uri's DocumentFile must
		// exist and be writable.
		if (AppUtils.hasStoragePermission(appLocal)) {
			String uriValue = appLocal.config.ssDirUri;
			if (TextUtils.isEmpty(uriValue)) {
				String dir = appLocal.config.ssDir;
				File folder = new File(dir);
				storageReady = folder.canWrite();
			} else {
				String uriString = appLocal.config.ssDirUri;
				Uri uri = Uri.parse(uriString);
				DocumentFile document = DocumentFile.fromTreeUri(appLocal.getApplicationContext(), uri);
				if (document == null || !document.canWrite()) {
					storageReady = false;
				} else {
					storageReady = true;
				}
			}
		} else {
			storageReady = false;
		}
		// -1 and -65536 are opaque white and opaque red as ARGB ints, so an unwritable folder
		// shows in red.
		storageLabel.setTextColor(storageReady ? -1 : -65536);

		adapter.clear();
		entries.clear();
		staleTimes.clear();

		SQLiteDatabase database = historyDb.getWritableDatabase();
		// With an empty pkgName every row is listed, otherwise only that package's rows; both
		// queries put the newest first.
		Cursor cursor = TextUtils.isEmpty(hostActivity.pkgName()) ? database.rawQuery("SELECT * FROM ss_hist ORDER BY time DESC", null) : database.rawQuery("SELECT * FROM ss_hist where pkg = ? ORDER BY time DESC", new String[]{hostActivity.pkgName()});

		try {
			// Time format
			Format timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

			while (cursor.moveToNext()) {
				// new data
				ShotEntry entry = new ShotEntry();
				entry.path = cursor.getString(cursor.getColumnIndex("path"));
				entry.uri = cursor.getString(cursor.getColumnIndex("uri"));
				entry.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
				entry.time = cursor.getLong(cursor.getColumnIndex("time"));
				String formattedTime = timeFormat.format(entry.time);
				int width = cursor.getInt(cursor.getColumnIndex("width"));
				int height = cursor.getInt(cursor.getColumnIndex("height"));
				// For example, 14:03:07, 1080 by 2400 and 524288 bytes give "14:03:07  1080x2400px
				// 512KB"; the division truncates, so 1500 bytes show as 1KB.
				long sizeBytes = cursor.getLong(cursor.getColumnIndex("size")) / 1024L;
				Locale english = Locale.ENGLISH;
				String summary = formattedTime + "  " + width + "x" + height + "px  " + sizeBytes + "KB";
				entry.summary = summary;

				/**Original Screenshot*/
				File originalFile = new File(entry.path);
				boolean exists = true;
				// When the path is not a regular file, the entry still counts as present if a
				// saved document is found from its uri and path.
				if (!originalFile.exists() || !originalFile.isFile()) {
					exists = ScreenCapture.findSavedFile(hostActivity, entry.uri, entry.path) != null;
				}

				// Rows with no file anywhere are left out of the list and queued for deletion.
				if (exists == false) {
					staleTimes.add(entry.time);
				} else {
					entries.add(entry);
				}
				continue;

			}

			// Stale rows are removed after the cursor loop, matched by time as in deleteEntry.
			for (Object staleTime : staleTimes) {
				String[] selectionArgs = new String[1];
				String timeValue = String.valueOf((Long) staleTime);
				selectionArgs[0] = timeValue;
				database.delete("ss_hist", "time=?", selectionArgs);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			// The cursor and database are closed even when reading fails, and the adapter is still
			// notified with whatever was loaded.
			cursor.close();
			database.close();
		}
		adapter.notifyDataSetChanged();
	}
}
