/*
 * Info list screen built from a local CSV file chosen by the app language, with rows stored in
 * reverse file order. For premium users the list shows at once. Otherwise null slots are inserted
 * every five entries, each is queued as an ActivityPosition request in adsHolder.pending, and
 * adsHolder is started. A RecyclerView shows the shared items list through GLInfoAdapter with the
 * InfoLoader cache. When focus returns, ad entries whose host was clicked are queued again and
 * rebound.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.InfoItemDialog;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.ButtonImages;
import app.menu.TimeFormats;

import app.ui.listeners.ActivityPosition;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.GLInfoAdapter;

import infolist.InfoDownloadTask;
import infolist.InfoItem;
import infolist.InfoLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elsaren.global.ads.AdCallback;
import elsaren.global.ads.FullScreenAds;
import elsaren.menubutton.R;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class GLInfoActivity extends BaseActivity {
    /**
     * Holds InfoItem rows, null ad slots, and AdCallback objects side by side.
     */
    public final ArrayList items = new ArrayList<>(0);
    public RecyclerView recyclerView;
    public GLInfoAdapter adapter;
    public View progressView;
    public final InfoItemDialog itemDialog = new InfoItemDialog(0);
    public InfoLoader cache;

    public FullScreenAds adsHolder;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_info;
    }

    @Override
    public final void onCreate(
            final Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gl_info_list);
        progressView = findViewById(R.id.pb);
        recyclerView = findViewById(R.id.recycler_view);
        // adManager must be a FullScreenAds here; any other type throws ClassCastException.
        adsHolder = (FullScreenAds) adManager;
        {
            // ローカル情報ロード
            cache = new InfoLoader(this);

            // ローカルCSV情報ロード
            BufferedReader br = null;
            CSVParser cu = null;
            try {
                final BaseApp app = this.app;
                // The file is chosen by the app language. Any failure while reading is logged, and
                // items added before the failure stay in the list.
                final File csvFile = InfoDownloadTask.csvFileFor(app, ButtonImages.getLanguage(app));
                br = new BufferedReader(
                        new InputStreamReader(
                                new FileInputStream(csvFile),
                                AppUtils.UTF8
                        ));
                // With the first record used as the header, columns are found by name, so their
                // order in the file doesn't matter. A column missing from the header gives a null
                // index, and that field keeps its default.
                cu = CSVFormat.EXCEL.withFirstRecordAsHeader().parse(br);
                final List<CSVRecord> records = cu.getRecords();
                items.ensureCapacity(records.size() + 5);
                final Map<String, Integer> headerMap = cu.getHeaderMap();
                final Integer iTitle = headerMap.get("title");
                final Integer iDate = headerMap.get("date");
                final Integer iFlg = headerMap.get("flg");
                final Integer iArg = headerMap.get("arg");
                final Integer iSub = headerMap.get("sub");
                final Integer iMsg = headerMap.get("msg");
                final Integer iId = headerMap.get("id");
                for (CSVRecord record : records) {
                    // Comparing each index to the record size skips fields in rows shorter than
                    // the header.
                    final int size = record.size();
                    final InfoItem bi = new InfoItem();
                    if (iTitle != null && iTitle < size) {
                        bi.title = record.get(iTitle);
                    }
                    if (iDate != null && iDate < size) {
                        final String format = record.get(iDate);
                        long time = 0;
                        try {
                            // An unparsable date leaves time at 0, and dateText is still formatted
                            // from that 0.
                            time = TimeFormats.compactDateFormat.parse(format).getTime();
                        } catch (Exception ignored) {
                        }
                        bi.time = time;
                        String str = "";
                        try {
                            str = TimeFormats.slashDateFormat.format(time);
                        } catch (Exception ignored) {
                        }
                        bi.dateText = str;
                    }
                    if (iArg != null && iArg < size) {
                        bi.packageName = record.get(iArg);
                    }
                    if (iSub != null && iSub < size) {
                        bi.subtitle = record.get(iSub);
                    }
                    if (iMsg != null && iMsg < size) {
                        bi.msg = record.get(iMsg);
                    }
                    if (iId != null && iId < size) {
                        int t = 0;
                        try {
                            // A non-numeric id becomes 0; flg below is handled the same way.
                            t = Integer.parseInt(record.get(iId));
                        } catch (Exception ignored) {
                        }
                        bi.id = t;
                    }
                    if (iFlg != null && iFlg < size) {
                        int t = 0;
                        try {
                            t = Integer.parseInt(record.get(iFlg));
                        } catch (Exception ignored) {
                        }
                        bi.flags = t;
                    }
                    {
                        // Inserting at index 0 reverses the file order: rows A, B, C end up as C,
                        // B, A.
                        items.add(0, bi);
                    }
                }
                cu.close();
            } catch (Exception e) {
                AppUtils.logError(e);
            } finally {
                // Both readers are closed again here, so they are released even when parsing
                // throws before the explicit close.
                AppUtils.closeQuietly(br);
                AppUtils.closeQuietly(cu);
            }
        }
        if (app.isPremium()) {
            AppUtils.setVisible(recyclerView, true);
            progressView.setVisibility(View.GONE);
        } else {
            // 読み込み中画面表示
            recyclerView.setVisibility(View.GONE);
            AppUtils.setVisible(progressView, true);
            {
                // 5件ごとに広告枠を挟む
                final int count = (items.size() / 5) + 1;
                // Slot c goes at c * 6 because each earlier slot shifts the rows by one. With 12
                // rows, count is 3 and slots land at 0, 6 and 12, giving one ad slot before each
                // group of five rows. With 0 rows, the list becomes a single null slot.
                for (int c = 0; c < count; c++) {
                    final int pos = c * 5 + c;
                    items.add(pos, null);
                    // Queues an ad request for the slot that was just inserted.
                    reloadItem(pos);
                }
            }
            adsHolder.start();
        }
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMgr);
        adapter = new GLInfoAdapter(this, cache, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onAfterResume() {
        // Reveals the list that the non-premium path hid behind the progress view.
        AppUtils.setVisible(recyclerView, true);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onWindowFocusChange(boolean hasFocus) {
        // adapter is null until onCreate finishes, and focus loss is ignored.
        if (adapter != null && hasFocus) {
            for (int pos = 0; pos < items.size(); pos++) {
                final Object object = items.get(pos);
                // Only ad entries whose host was clicked are re-requested and rebound.
                if (object instanceof AdCallback
                        && ((AdCallback) object).host.clicked) {
                    reloadItem(pos);
                    adapter.notifyItemChanged(pos);
                }
            }
            // Starts the holder after the clicked slots are queued again.
            adsHolder.start();
        }
    }

    @Override
    public final void onBeforeAdCheck() {
        if (adsHolder != null) {
            adsHolder.start();
        }
    }

    @Override
    public final void onDestroy() {
        items.clear();
        super.onDestroy();
    }

    public final void reloadItem(int position) {
        // position must already be inside the list, since set() throws for an index outside it.
        items.set(position, null);
        final ActivityPosition request = new ActivityPosition(this, position);
        // Guarded by the list's own lock. Other access to pending should hold it too.
        synchronized (adsHolder.pending) {
            adsHolder.pending.add(request);
        }
    }
}
