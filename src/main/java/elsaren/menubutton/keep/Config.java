package elsaren.menubutton.keep;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;


import java.util.ArrayList;

import elsaren.menubutton.R;

import app.prefs.PreferenceStore;

/**
 * アプリの設定値を保持する。
 */
@Keep
public class Config
{
	/** キー名のプレフィクス */
	private static final String KEY = "CA_";

	/** 設定値の保存に使用する DB */
	private transient PreferenceStore prefs;
	/** JSON ライブラリ */
	private transient Gson gson;

	/** 削除すべき場合に true になる */
	private transient boolean remove;

	/** 大きさ */
	public int btnSize;

	// スクリーンショット

	/** 画像の保存先 */
	public String ssDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
	/** 「ユーザーが選んだ」保存先のフォルダURI */
	public String ssDirUri;
	/** 保存後に削除するか (旧) */
	public boolean ssDelChk;
	/** ボタンを隠す */
	public boolean ssHideBtn = true;
	/** 通知を表示する */
	public boolean ssNof = true;
	/** 「ファイルとして保存」 */
	public boolean ssSaveChk = true;
	/** 「共有」 */
	public boolean ssShare;
	/** 静的エリアから呼び出す */
	public boolean ssPrefArea = true;

	// 非表示関係

	/** 通知も表示制御に関わらせる (旧) */
	public Boolean hideNofInp = null;
	/** 通知を表示しない */
	public boolean hideNof = false;
	/** 「入力」 */
	public boolean hideInp = false;
	/** 車モードで隠す */
	public boolean hideCar = false;
	/** システムメニュー起動時に隠す */
	public boolean hideSys = false;
	/** 自動的に隠す */
	public boolean hideAuto;
	/** フルスクリーン動画中に隠す */
	public boolean hideFull;
	/** 隠すまでの時間 (ms) */
	public int msHide = 1000;
	/** タッチで隠す */
	public boolean hideTouch;
	/** タッチ時に表示する */
	public boolean showTouch = true;
	/** 押下時に隠す */
	public boolean hidePress = true;

	// 表示効果

	/** 再表示の遅延 (ms) */
	public int msAnim = 200;
	/** バイブレーションの時間 (ms) */
	public int msVib = 30;

	// 表示関係

	/** ボタンの透明度 */
	public int alpha = 204;
	/** ボタンの線 (false ならドロップシャドウ) */
	public boolean btnLine = true;
	/** ボタンのグラデーション */
	public boolean btnGrad = true;
	/** ボタンの形状 ID */
	public int btnShape = 1;
	/** 背景色 */
	public int colorB = 0xff000000;
	/** 装飾色 */
	public int colorF;
	/** 単色色 */
	public int colorW = 0xaaff0000;
	/** 端へ自動的に移動 */
	public boolean moveEnd;
	/** ボタンの位置を固定する (動かさない) */
	public boolean btnFix;
	/** モーダル化で IME を閉じたあとにボタンを再表示する */
	public boolean restoreIme = false;
	/** ボタンのサイズを画面に収める */
	public boolean btnFit = false;

	// プロファイル方式

	/** タブ選択位置 */
	public int tabIdx;
	/** ボタン */
	public ArrayList<ButtonModel> bsn;

	// Expert

	/** フルスクリーンの動画に重ねて表示 */
	public boolean sysLayer = false;
	/** 隅指定時にことなるスクリーンの左上を引き継ぐ */
	public boolean moveExp = false;

	/**
	 * 使用中のボタンリスト数を返す。
	 * @return 使用中のボタン数
	 */
	public int useButtonNum()
	{
		if(null==bsn) return 0;
		int num = 0;
		for(final ButtonModel b: bsn){
			if(null!=b && b.use){
				num++;
			}
		}
		return num;
	}

	/**
	 * 保存済みの設定値から Config を生成する。
	 * @param prefs 設定値の DB
	 * @param pkg パッケージ名
	 * @return Config インスタンス
	 */
	public static Config getInstance(final PreferenceStore prefs, final String pkg)
	{
		Config res;
		final Gson gson = new Gson();

		// 独立した設定値がある場合
		if(!TextUtils.isEmpty(pkg)){
			// Per-app settings are stored under "CA_" plus the package name.
			final String json = prefs.getString(key(pkg), "");
			// An empty entry falls back to the shared settings, or to defaults. That copy is not
			// written under this package until saveInstance is called with it.
			if(!TextUtils.isEmpty(json)){
				// Gson calls the no-argument constructor, so fields absent from older JSON keep
				// their initial values.
				res = gson.fromJson(json, Config.class);
				res.onUpdateParams();
			}
			else{
				// デフォルト値の取得
				res = getInstance(prefs, null);
			}
		}
		// システム共通の設定値を使う場合
		else{
			final String json = prefs.getString(key(pkg), "");
			if(!TextUtils.isEmpty(json)){
				res = gson.fromJson(json, Config.class);
				res.onUpdateParams();
			}
			else{
				// Defaults are built in memory only, and nothing is stored until saveInstance.
				res = getDefault(prefs.context);
			}
		}

		// その他
		res.prefs = prefs;
		// prefs and gson are transient and never part of the JSON, so they are set after every
		// load.
		res.gson = gson;
		return res;
	}

	public static PreferenceStore openDB(final Context con)
	{
		return PreferenceStore.open(con, "config");
	}

	/**
	 * 削除フラグを立てる。
	 */
	public void remove()
	{
		// The next saveInstance deletes this package's key instead of writing the settings.
		remove = true;
	}

	/**
	 * 内容を新規にした設定値を作成する。
	 * @param context
	 * @return
	 */
	private static Config getDefault(final Context context)
	{
		final Config c = new Config();
		c.bsn = new ArrayList<>();
		ButtonModel.getDefaultList(context, c.bsn);
		c.btnSize = context.getResources().getDimensionPixelSize(R.dimen.button_size);
		// Only new configs get moveExp on. Loaded JSON without the field keeps false.
		c.moveExp = true;
		return c;
	}

	/**
	 * 保存する。
	 */
	public void saveInstance(final String pkg)
	{
		if(this.remove){
			prefs.remove(key(pkg));
		}
		else{
			final String json = gson.toJson(this);
			prefs.put(key(pkg), json);
		}
	}


	/**
	 * 旧設定値 hideNofInp を個別の設定値へ移行する。
	 */
	private void onUpdateParams()
	{
		// Only an explicit true migrates. Setting it to null lets Gson leave the field out on the
		// next save, so the migration runs once.
		if(Boolean.TRUE.equals(hideNofInp)){
			hideNofInp = null;
			hideNof = true;
			hideInp = true;
			hideSys = true;
		}
	}

	/**
	 * アプリ別のキーを生成する。
	 * @param pkg パッケージ名
	 * @return key
	 */
	private static String key(final String pkg)
	{
		// A null package gives "CA_", the shared key, the same as an empty one.
		return KEY + (null!=pkg ? pkg : "");
	}
}
