package infolist;

import android.widget.TextView;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.dialog2.InfoItemDialog;
import app.menu.AppUtils;
import app.menu.ButtonImages;
import app.ui.listeners.BaseActivity;
import elsaren.global.screen.GLInfoActivity;
import elsaren.menubutton.App;

/**
 * Keeps the local info CSV in place (fetched again while msChkInfo is 0) and tracks which items
 * were read: their ids are kept in configCommon.glInfo.
 */
public final class InfoLoader {
    public final BaseActivity activity;
    public final App app;
    public final File csvFile;
    /** Shows the number of unread items; set by the page that holds it. */
    public TextView countView;

    public InfoLoader(final BaseActivity activity) {
        this.activity = activity;
        this.app = (App) activity.getApplication();
        csvFile = InfoDownloadTask.csvFileFor(app, ButtonImages.getLanguage(app));
        if (app.configCommon.msChkInfo == 0 || !csvFile.exists()) {
            new InfoDownloadTask(app, csvFile).run();
            app.configCommon.msChkInfo = System.currentTimeMillis();
        }
    }

    public final boolean isRead(final InfoItem item) {
        return app.configCommon.glInfo.contains(item.id);
    }

    /** Counts the CSV rows whose id has not been read. */
    public final int countUnread() {
        int count = 0;
        CSVParser parser = null;
        try {
            parser = CSVFormat.EXCEL.withFirstRecordAsHeader()
                    .parse(new InputStreamReader(new FileInputStream(csvFile), AppUtils.UTF8));
            for (final CSVRecord record : parser) {
                try {
                    if (!app.configCommon.glInfo.contains(Integer.parseInt(record.get("id")))) count++;
                } catch (final Exception ignored) {
                }
            }
        } catch (final Exception e) {
            AppUtils.logError(e);
        } finally {
            AppUtils.closeQuietly(parser);
        }
        return count;
    }

    public final void updateCount() {
        if (countView == null) return;
        final int count = countUnread();
        countView.setText(String.valueOf(count));
        AppUtils.setVisible(countView, count > 0);
    }

    /** Marks the item read and shows it in the screen's item dialog. */
    public final void open(final InfoItem item) {
        app.configCommon.glInfo.add(item.id);
        activity.saveState();
        final InfoItemDialog dialog = ((GLInfoActivity) activity).itemDialog;
        dialog.info = item;
        dialog.show(activity);
    }
}
