/*
 * Stores one app's button position and compact state per screen orientation, as JSON under
 * "CS_<pkg>_<ori>". getInstance tries the requested orientation first, then portrait, landscape
 * and undefined for the same package. When a package is given it then tries those four for the
 * shared empty-package key, and otherwise returns defaults. The requested pkg and ori are kept on
 * the instance for db, pack and saveInstance.
 */
package elsaren.menubutton.keep;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;



import app.prefs.PreferenceStore;

/**
 * キー毎に保存する設定値。
 */
@Keep
public class ConfigService
{
	/** キーのベース名 */
	private static final String KEY = "CS";

	/** 設定値の保存に使用する DB */
	private transient PreferenceStore prefs;
	/** JSON ライブラリ */
	private transient Gson gson;

	/** 保存時に使用する */
	private transient String pkg;
	/** 保存時に使用する画面の向き */
	private transient int ori;

	/** 画面の向き */
	public int orient = Configuration.ORIENTATION_PORTRAIT;
	/** 画面に対する X 座標 */
	public int x = -99999;
	/** 画面に対する Y 座標 */
	public int y = -99999;
	/** コンパクト表示 */
	public Boolean compact = null;
	/** コンパクトの位置 */
	public int compactIdx = -99999;

	/**
	 * 保存済みの設定値から ConfigService を生成する。
	 * @param prefs 設定値の DB
	 * @param pkg パッケージ名
	 * @param ori 画面の向き
	 * @return ConfigService インスタンス
	 */
	public static ConfigService getInstance(
		final PreferenceStore prefs, final String pkg, final int ori)
	{
		ConfigService res;
		final Gson gson = new Gson();

		// 独立した設定値がある場合
		if(prefs.contains(key(pkg, ori))){
			// Example: pkg "a", ori LANDSCAPE (2), and only "CS_a_1" stored; this check misses and
			// the portrait branch loads "CS_a_1".
			res = gson.fromJson(prefs.getString(key(pkg, ori), ""), ConfigService.class);
		}
		else if(prefs.contains(key(pkg, Configuration.ORIENTATION_PORTRAIT))){
			res = gson.fromJson(prefs.getString(key(pkg, Configuration.ORIENTATION_PORTRAIT), ""), ConfigService.class);
		}
		else if(prefs.contains(key(pkg, Configuration.ORIENTATION_LANDSCAPE))){
			res = gson.fromJson(prefs.getString(key(pkg, Configuration.ORIENTATION_LANDSCAPE), ""), ConfigService.class);
		}
		else if(prefs.contains(key(pkg, Configuration.ORIENTATION_UNDEFINED))){
			res = gson.fromJson(prefs.getString(key(pkg, Configuration.ORIENTATION_UNDEFINED), ""), ConfigService.class);
		}
		else if(!TextUtils.isEmpty(pkg)&&prefs.contains(key(null, ori))){
			res = gson.fromJson(prefs.getString(key(null, ori), ""), ConfigService.class);
		}
		else if(!TextUtils.isEmpty(pkg)&&prefs.contains(key(null, Configuration.ORIENTATION_PORTRAIT))){
			res = gson.fromJson(prefs.getString(key(null, Configuration.ORIENTATION_PORTRAIT), ""), ConfigService.class);
		}
		else if(!TextUtils.isEmpty(pkg)&&prefs.contains(key(null, Configuration.ORIENTATION_LANDSCAPE))){
			res = gson.fromJson(prefs.getString(key(null, Configuration.ORIENTATION_LANDSCAPE), ""), ConfigService.class);
		}
		else if(!TextUtils.isEmpty(pkg)&&prefs.contains(key(null, Configuration.ORIENTATION_UNDEFINED))){
			res = gson.fromJson(prefs.getString(key(null, Configuration.ORIENTATION_UNDEFINED), ""), ConfigService.class);
		}
		else{
			// デフォルト値の取得
			res = new ConfigService();
		}

		// その他
		res.prefs = prefs;
		res.gson = gson;
		// The key on save comes from this remembered ori, not from the orient field, so a record
		// found through a fallback is written back under the requested orientation.
		res.ori = ori;
		res.pkg = pkg;
		return res;
	}


	public static PreferenceStore openDB(final Context con)
	{
		return PreferenceStore.open(con, "svc");
	}

	public PreferenceStore db()
	{
		return prefs;
	}

	public String pack()
	{
		return pkg;
	}

	/**
	 * 保存する。
	 */
	public void saveInstance(final String pkg)
	{
		final String json = gson.toJson(this);
		// The key takes the pkg argument, not the stored pkg; pkg "a" with ori 2 gives "CS_a_2".
		prefs.put(key(pkg, ori), json);
	}

	/**
	 * アプリ別のキーを生成する。
	 * @param pkg パッケージ名
	 * @return key
	 */
	private static String key(final String pkg, final int ori)
	{
		// Null and empty pkg give the same key, e.g. "CS__1".
		return KEY + "_" + (null!=pkg?pkg: "") + "_" + ori;
	}
}
