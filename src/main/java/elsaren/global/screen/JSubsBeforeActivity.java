/*
 * Screen listing what the user already owns before continuing to a purchase. The cancel and
 * forward buttons pass codes 0 and 1 to BeforeActivityClickListener. For each owned id that has an
 * entry in appSettings.productsById, one row is inflated per collected segment, showing its start
 * and end texts. The "zero" view is shown only when the owned-id set is empty. Because it depends
 * on the id count rather than on rows added, ids that all lack entries leave both the list and the
 * zero view hidden. listUpdater is posted on ad-check and before-pause callbacks.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.menu.AppUtils;

import java.util.ArrayList;
import java.util.Set;

import elsaren.menubutton.R;

import app.billing.Product;
import app.billing.Segment;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.BeforeActivityClickListener;
import app.ui.listeners.NoOpRunnable;

public class JSubsBeforeActivity extends BaseActivity {
    @Override
    public final void onBeforeAdCheck() {
        runOnUiThread(this.listUpdater);
    }

    public final NoOpRunnable listUpdater = new NoOpRunnable();

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_subs_before;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.cancel).setOnClickListener(new BeforeActivityClickListener(this, 0));
        findViewById(R.id.forward).setOnClickListener(new BeforeActivityClickListener(this, 1));


        // 商品一覧
        final ViewGroup parent = findViewById(R.id.items);
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        parent.removeAllViews();


        final ArrayList<Segment> segmentList = new ArrayList<>();
        final Set<String> registeredItems = this.app.getHelper().purchaseListener.collectOwnedIds();
        for (final String id : registeredItems) {
            final Product item = (Product) app.appSettings.productsById.get(id);
            // Owned ids with no entry in appSettings.productsById are skipped, so there can be fewer
            // rows than owned ids.
            if (null == item) continue;
            // The list is reused across ids, so it must be emptied before each collect call.
            segmentList.clear();
            Segment.collect(item, segmentList);
            for (final Segment segment : segmentList) {
                final View row = inflater.inflate(R.layout.gl_activity_subs_before_row, parent, false);
                final TextView title = row.findViewById(R.id.i_title);
                final TextView msg = row.findViewById(R.id.i_msg);
                final TextView date = row.findViewById(R.id.i_date);
                title.setText(segment.getStart());
                msg.setText(segment.getEnd());
                date.setText("");
                // The date text is always empty, so the date view is hidden on every row.
                AppUtils.setVisible(date, !TextUtils.isEmpty(""));
                parent.addView(row);
            }
        }

        AppUtils.setVisible(findViewById(R.id.zero), registeredItems.size() <= 0);
    }

    @Override
    public final void onDestroy() {
        // Unregisters from the billing helper before super.onDestroy.
        this.app.getHelper().removeClient(this);
        super.onDestroy();
    }

    @Override
    public final void onBeforePause() {
        runOnUiThread(this.listUpdater);
    }
}
