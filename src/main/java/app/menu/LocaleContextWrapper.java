/*
 * Builds a context whose resources use a chosen locale and wraps it. fromSavedLocale picks the
 * locale from files under the app files directory and passes it to wrap. wrap copies the current
 * configuration and sets the locale and layout direction on the copy.
 */
package app.menu;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.io.File;
import java.util.Locale;

public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context context) {
        super(context);
    }

    public static LocaleContextWrapper fromSavedLocale(Context context) {
        String defaultLang;
        Locale newLocale = Locale.getDefault();
        try {
            File defLocaleFile = new File(context.getFilesDir(), "locale_def.txt");
            if (defLocaleFile.exists()) {
                defaultLang = BitmapLoader.readText(defLocaleFile);
                newLocale = ButtonImages.parseLocale(defaultLang);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        // Read after locale_def.txt, so a locale in locale_set.txt overrides it. A read or parse
        // failure on either file is logged and keeps the locale chosen so far.
        try {
            File customLocaleFile = new File(context.getFilesDir(), "locale_set.txt");
            if (customLocaleFile.exists()) {
                defaultLang = BitmapLoader.readText(customLocaleFile);
                newLocale = ButtonImages.parseLocale(defaultLang);
            }
        } catch (Exception e2) {
            AppUtils.logError(e2);
        }
        return wrap(context, newLocale);
    }

    public static LocaleContextWrapper wrap(Context context, Locale newLocale) {
        Context updatedContext;
        Configuration config = context.getResources().getConfiguration();
        Configuration newConfig = new Configuration(config);

        if (Build.VERSION.SDK_INT >= 24) {
            newConfig.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            // On API 24 and later this also replaces the process-wide default LocaleList, a side
            // effect that reaches beyond the returned context.
            LocaleList.setDefault(localeList);
            newConfig.setLocales(localeList);
            newConfig.setLayoutDirection(newLocale);
            updatedContext = context.createConfigurationContext(newConfig);
        } else {
            newConfig.setLocale(newLocale);
            newConfig.setLayoutDirection(newLocale);
            updatedContext = context.createConfigurationContext(newConfig);
        }
        return new LocaleContextWrapper(updatedContext);
    }
}
