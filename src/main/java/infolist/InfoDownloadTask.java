package infolist;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.InputStream;

import app.menu.AppUtils;

/**
 * Puts the info CSV for a language in place. The list ships with the app as the asset info.csv.
 */
public final class InfoDownloadTask implements Runnable {
    public final Context context;
    public final File file;

    public InfoDownloadTask(final Context context, final File file) {
        this.context = context;
        this.file = file;
    }

    /** Local copy of the info list for a language. */
    public static File csvFileFor(final Context context, final String lang) {
        return new File(context.getFilesDir(), "info_" + lang + ".csv");
    }

    @Override
    public void run() {
        InputStream in = null;
        try {
            in = context.getAssets().open("info.csv");
            FileUtils.copyInputStreamToFile(in, file);
        } catch (final Exception e) {
            AppUtils.logError(e);
        } finally {
            AppUtils.closeQuietly(in);
        }
    }
}
