package app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Languages the user can choose, and the chosen one: locale_set.txt holds the choice and
 * locale_def.txt the device's language found at the first start, both as language-country-variant.
 */
public final class ButtonImages
{
	/** 選べる言語 (LanguageDialog の行の順) */
	public static final String[] LANGUAGES = {
		"af", "am", "ar", "as", "az", "be", "bg", "bn", "bs", "ca", "cs", "cy",
		"da", "de", "el", "en", "en-AU", "en-GB", "en-IN", "es", "es-US", "et", "eu", "fa",
		"fi", "fil", "fr", "fr-CA", "gl", "gu", "hi", "hr", "hu", "hy", "in", "is",
		"it", "iw", "ja", "ka", "kk", "km", "kn", "ko", "ky", "lo", "lt", "lv",
		"mk", "ml", "mn", "mr", "ms", "my", "nb", "ne", "nl", "or", "pa", "pl",
		"pt", "pt-BR", "pt-PT", "ro", "ru", "si", "sk", "sl", "sq", "sr", "so", "sv",
		"sw", "ta", "te", "th", "tr", "uk", "ur", "uz", "vi", "zh-CN", "zh-HK", "zh-TW",
		"zu", "ga", "mt", "lb", "eo", "ps",
	};

	/** "en-US-" or "zh-TW" to a Locale; a blank text gives the default locale */
	public static Locale parseLocale(String text)
	{
		if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return Locale.getDefault();
		final String[] parts = (text.trim() + "--").split("-", -1);
		return new Locale(parts[0], parts[1], parts[2]);
	}

	/** 端末の言語 */
	public static Locale getLocale(Resources res)
	{
		if(Build.VERSION.SDK_INT >= 24) return res.getConfiguration().getLocales().get(0);
		return res.getConfiguration().locale;
	}

	/** 選んだ言語, 選んでいなければnull */
	public static String getSavedLanguage(Context context)
	{
		final File file = new File(context.getFilesDir(), "locale_set.txt");
		try {
			if(file.exists()) return BitmapLoader.readText(file).trim();
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return null;
	}

	/** 言語を選ぶ. nullなら端末の言語に戻す */
	public static void saveLanguage(Context context, String lang)
	{
		final File file = new File(context.getFilesDir(), "locale_set.txt");
		try {
			if(TextUtils.isEmpty(lang)) file.delete();
			else FileUtils.writeStringToFile(file, lang, AppUtils.UTF8);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/** 今の言語: LANGUAGES の書き方で, 国付きの項目が無ければ言語だけ */
	public static String getLanguage(Context context)
	{
		final String saved = getSavedLanguage(context);
		if(!TextUtils.isEmpty(saved)) return saved;
		Locale locale = Locale.getDefault();
		final File def = new File(context.getFilesDir(), "locale_def.txt");
		try {
			if(def.exists()) locale = parseLocale(BitmapLoader.readText(def));
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		final String withCountry = locale.getLanguage() + "-" + locale.getCountry();
		return Arrays.asList(LANGUAGES).contains(withCountry) ? withCountry : locale.getLanguage();
	}
}
