/*
 * Keeps app-wide settings as one JSON string under "CC", with the other-IME string kept apart
 * under "CC_IM" in the same store. getInstance reads the JSON or, when none is stored, builds a
 * new object. It then attaches the store and Gson, which are transient and so stay out of the
 * JSON. saveInstance, otherIme and saveOtherIme all need that attached store.
 */
package elsaren.menubutton.keep;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import elsaren.global.keep.ConfigBase;
import elsaren.menubutton.constant.NofAction;

import app.prefs.PreferenceStore;

/**
 * 最低限の設定値だけ維持する。
 */
@Keep
public class ConfigCommon extends ConfigBase
{
	/** キー */
	private static final String KEY = "CC";
	/** 他のIME のキー */
	private static final String KEY_IM = KEY+"_IM";

	/** 設定値の保存に使用する */
	private transient PreferenceStore prefs;
	/** それぞれの保存に使用する JSON ライブラリ */
	private transient Gson gson;

	/** 通知領域の操作を有効にするかどうか */
	public boolean useNof = true;
	/** アプリ内のスクリーンショットを保存する */
	public boolean ssInApp = false;
	public boolean stayBoot = false;
	public boolean noPick = false;
	/** 通知のアクション ID */
	public int nofAd;

	/**
	 * nofAd defaults to POWER_MENU's id when that action can be used and to RECENTS' id otherwise.
	 */
	public ConfigCommon()
	{
		// デフォルト値の上書き
		nofAd = (NofAction.POWER_MENU.canUse()? NofAction.POWER_MENU: NofAction.RECENTS).id();
	}

	/**
	 * 保存済みの設定値からインスタンス生成。
	 * @param prefs 設定値の DB
	 * @return インスタンス
	 */
	public static ConfigCommon getInstance(final PreferenceStore prefs)
	{
		final Gson gson = new Gson();

		ConfigCommon res;
		final String json = prefs.getString(KEY, "");
		if(!TextUtils.isEmpty(json)){
			res = gson.fromJson(json, ConfigCommon.class);
			res.onUpdateCommon();
		}
		else{
			res = new ConfigCommon();
			res.onNewCommon();
		}

		// その他
		res.prefs = prefs;
		res.gson = gson;
		return res;
	}

	/**
	 * DB を開いてインスタンスを取得する。
	 * @return
	 */
	public static ConfigCommon getInstance(final Context context)
	{
		return getInstance(ConfigBase.openDB(context));
	}

	@Override
	public PreferenceStore db(){
		return prefs;
	}

	/**
	 * 非標準のIMEを取得する。
	 * @return
	 */
	public String otherIme()
	{
		// Returns an empty string when nothing has been saved under KEY_IM.
		return prefs.getString(KEY_IM, "");
	}

	/**
	 * 非標準のIMEを保存する。
	 * @param key
	 */
	public void saveOtherIme(String key)
	{
		prefs.put(KEY_IM, key);
	}

	/**
	 * 保存する。
	 */
	public void saveInstance(){
		// Needs an instance from getInstance, since prefs and gson are only set there.
		final String json = gson.toJson(this);
		prefs.put(KEY, json);
	}
}
