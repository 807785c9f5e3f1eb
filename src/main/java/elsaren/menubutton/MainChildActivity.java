package elsaren.menubutton;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.ItemTouchHelper;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.dialog.ButtonSettingDialog;
import app.dialog.MillisecondsDialog;
import app.dialog.ThemeDialog;
import app.dialog2.AcsInfoDialog;
import app.dialog2.AppListDialog;
import app.dialog2.AppUpdateDialog;
import app.dialog2.ColorPickerExtDialog;
import app.dialog2.NoResponseDialog;
import app.dialog2.OverlayPermissionDialog;
import app.dialog2.ProgressDialog;
import app.dialog2.RateDialog;
import app.dialog2.ServiceStateDialog;
import app.menu.ActionTask;
import app.menu.AppUtils;
import app.menu.EventHandler;
import app.menu.pages.ButtonListAdapter;
import app.menu.pages.ItemMoveCallback;
import app.menu.pages.MenuBaseDialog;
import app.menu.pages.RecyclerFragment;
import app.menu.pages.SettingsFragment;
import app.menu.pages.StartupTask;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.FileEventObserver;
import app.ui.widget.ColorBarView;
import app.ui.widget.TabPagerAdapter;
import childpage.ChildPageBase;
import elsaren.menubutton.keep.ButtonModel;

import org.apache.commons.io.FileUtils;

/**
 * Host of the setting pages (tabs of a TabPagerAdapter), of the dialogs they share and of the
 * service state monitor. Started with a "pkg" extra it is the settings screen of that one app.
 */
public class MainChildActivity extends BaseActivity
{
	/** read, and not used further, by AutoStartCheckListener */
	public static int defaultValue;

	/** request codes of the results handled here */
	public static final int REQ_STORAGE = 2, REQ_BUTTONS = 3, REQ_SAVE_TREE = 8, REQ_IMAGE = 9;

	/** ページ */
	public TabPagerAdapter tabs;
	/** サービス状態の監視 */
	public MenuBaseDialog controller;
	/** 起動時の確認 (通知, オーバーレイ, サービス); MainActivity が使う */
	public ActionTask startupChecks;

	/** ボタン一覧 */
	public ArrayList<ButtonModel> buttonList;
	public ButtonListAdapter listAdapter;
	public ItemTouchHelper touchHelper;
	/** 設定中のボタン */
	public int selectedIndex = -1;
	public ButtonModel selectedModel;
	/** ボタン設定ダイアログのアイコン */
	public ImageButton imageButton;

	/** アプリ毎の設定画面 */
	public boolean hasSubApp;
	/** 履歴にアプリのアイコンを出さない */
	public boolean iconsHidden;

	/** ダイアログ */
	public final ButtonSettingDialog dialog = new ButtonSettingDialog();
	public final MillisecondsDialog fileHolder = new MillisecondsDialog();
	public final ThemeDialog sharedHolder = new ThemeDialog();
	public final AppListDialog stateHolder = new AppListDialog();
	public final ServiceStateDialog settings = new ServiceStateDialog();
	public final AcsInfoDialog enableDialog = new AcsInfoDialog();
	public final ProgressDialog helperHolder = new ProgressDialog();
	public final NoResponseDialog captureHolder = new NoResponseDialog();
	public final RateDialog statusHolder = new RateDialog();
	public final AppUpdateDialog globalOptions = new AppUpdateDialog();
	public final OverlayPermissionDialog dataCache = new OverlayPermissionDialog();
	public ColorPickerDialog colorDialog;

	/** サービスに応答を求め、状態を表示し直す */
	public final Runnable refreshTask = () -> controller.startMonitoring(1);

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_main;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hasSubApp = iconsHidden = getAppKey() != null;
		// registers a result launcher, so it is built before the activity starts
		startupChecks = new ActionTask(this);
		colorDialog = new ColorPickerExtDialog(this, 0);

		buttonList = ((App) app).config.bsn;
		listAdapter = new ButtonListAdapter(this);
		touchHelper = new ItemTouchHelper(new ItemMoveCallback(this));

		controller = new MenuBaseDialog(this);
		controller.stateObserver = new EventHandler(this, 1);
		captureHolder.settings = controller;
		controller.binFile.getParentFile().mkdirs();
		fileObserver = new FileEventObserver(this, controller.binFile.getParent(), new StartupTask(this, 0));

		tabs = new TabPagerAdapter(this);
		setupMenu();
		tabs.notifyDataSetChanged();
		tabs.selectTab(((App) app).config.tabIdx);
	}

	/** ページを追加する */
	protected void setupMenu()
	{
		tabs.addTab(new SettingsFragment(this), R.string.setting_general);
		tabs.addTab(new RecyclerFragment(this), R.string.setting_button);
	}

	@Override
	public void onAfterResume()
	{
		refreshList();
		controller.startMonitoring(0);
	}

	@Override
	public void onPause()
	{
		// a screen of one page (the screenshots) keeps the tab the settings reopen on
		if(tabs.getCount() > 1) ((App) app).config.tabIdx = tabs.currentPosition;
		// pages stop what their refresh starts (the screenshot folder watch); resume refreshes them
		final ArrayList<ChildPageBase> pages = tabs.pendingTabs;
		for(int i = pages.size()-1; i>=0; i--)
		{
			if(pages.get(i).view != null) pages.get(i).onShow();
		}
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		AppUtils.destroyIfPresent(tabs);
		super.onDestroy();
	}

	/** 設定のキー: アプリ毎の画面ではそのパッケージ名 */
	public final String getAppKey()
	{
		return pkgName();
	}

	/** ボタン一覧を保存する */
	public final void saveButtons()
	{
		((App) app).config.bsn = buttonList;
		saveState();
	}

	/** 設定を読み直してページを表示し直す */
	public final void refreshList()
	{
		app.loadConfig(pkgName());
		buttonList = ((App) app).config.bsn;
		listAdapter.notifyDataSetChanged();
		final ArrayList<ChildPageBase> pages = tabs.pendingTabs;
		for(int i = pages.size()-1; i>=0; i--)
		{
			if(pages.get(i).isViewReady()) pages.get(i).refresh();
		}
	}

	/** ユーザー補助の有効化を促す */
	public final void showEnableDialog()
	{
		final AcsInfoDialog d = enableDialog;
		d.titleRes = R.string.init_setting;
		d.titleValue = 5;
		d.message = new StringBuffer(getString(R.string.summary_service)).append('\n').append(getString(R.string.do_enabled));
		d.show(this);
	}

	/** サービスの状態を表す色 */
	public static void setStatusColor(MainChildActivity activity, int color)
	{
		final ActionBar bar = activity.getSupportActionBar();
		if(bar != null) bar.setBackgroundDrawable(new ColorDrawable(color));
		activity.getWindow().setStatusBarColor(color);
		final ViewGroup content = activity.findViewById(android.R.id.content);
		for(int i = 0; content != null && i < content.getChildCount(); i++)
		{
			final View child = content.getChildAt(i);
			if(child instanceof ColorBarView)
			{
				((ColorBarView) child).color = color;
				child.invalidate();
			}
		}
	}

	/** 保存の権限があればtrue. 無ければ要求する */
	public final boolean hasPermission(int requestCode)
	{
		if(AppUtils.hasStoragePermission(this)) return true;
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		return false;
	}

	/** 保存先フォルダを選ばせる (スコープドストレージ) */
	public final void requestPermission()
	{
		try {
			startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQ_SAVE_TREE);
		} catch (Exception e) {
			AppUtils.logError(e);
			app.showToast(R.string.gl_not_found_screen, 1);
		}
	}

	/** ボタンの画像ファイルを選ばせる */
	public final void show()
	{
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQ_IMAGE);
		} catch (Exception e) {
			AppUtils.logError(e);
			app.showToast(R.string.gl_not_found_screen, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == REQ_STORAGE && AppUtils.hasStoragePermission(this))
			new StartupTask(this, 1).run();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// ActivityButtonSelect saved the list it added to or removed from
		if(requestCode == REQ_BUTTONS)
		{
			if(resultCode == RESULT_OK) refreshList();
			return;
		}
		final Uri uri = data == null ? null : data.getData();
		if(resultCode != RESULT_OK || uri == null) return;
		final App a = (App) app;
		if(requestCode == REQ_SAVE_TREE)
		{
			try {
				getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} catch (Exception e) {
				AppUtils.logError(e);
			}
			a.config.ssDirUri = uri.toString();
			saveState();
			refreshList();
		}
		else if(requestCode == REQ_IMAGE && selectedModel != null)
		{
			// copied into the app's own image folder, so the button keeps it
			final File file = new File(new File(getFilesDir(), "img38"), String.valueOf(System.currentTimeMillis()));
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				FileUtils.copyInputStreamToFile(in, file);
				selectedModel.img = file.getPath();
				if(imageButton != null) ButtonModel.setImage(imageButton, selectedModel, a.savedFlags);
				saveButtons();
				listAdapter.notifyItemChanged(selectedIndex);
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}
	}
}
