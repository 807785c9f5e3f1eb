/*
 * Subscription purchase screen. onCreate wires the header and plan buttons to
 * ActivityClickListener codes, attaches LineCountListeners to two plan texts, and fills the table
 * with benefit rows, skipping products the user already owns. measuredFlags and multiLineFlags
 * start at 0 there and are read by updateRowVisibility, which keeps exactly one of the three plan
 * rows visible. startPurchase first checks that billing is idle, then asks for confirmation
 * whenever another catalog product is not in state 1. openSubscriptions is the entry point and
 * sends some users to JSubsBeforeActivity instead.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import app.menubutton.tasks.DispatchRunnable;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.ClickAction;
import app.menu.StateCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import elsaren.menubutton.App;
import elsaren.menubutton.R;

import app.billing.BillingListener;
import app.billing.BillingManager;
import app.billing.ProductCatalog;
import app.billing.Product;
import app.billing.Segment;
import app.billing.SimpleSegment;

import app.dialog2.AlertMessageDialog;
import app.dialog2.DialogClickListener;
import app.dialog2.SubscriptionDialog;

import app.ui.listeners.ActivityClickListener;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.LineCountListener;

import app.menu.pages.PredefinedProducts;

public class JSubsActivity extends BaseActivity {
    public View progressBar;
    public View progressView;

    /**
     * Shared with startPurchase, which fills in its title, message and positive listener before
     * each show.
     */
    public final AlertMessageDialog confirmDialog = new AlertMessageDialog(0);
    public final SubscriptionDialog waitDialog = new SubscriptionDialog(0);
    /**
     * Posted to the UI thread from both onBeforeAdCheck and onBeforePause.
     */
    public final DispatchRunnable refreshTask = new DispatchRunnable(this, 10);

    /**
     * Both masks are reset to 0 in onCreate, and updateRowVisibility does nothing until
     * measuredFlags equals 3.
     */
    public int measuredFlags;
    public int multiLineFlags;
    /**
     * Set in onPause and cleared the first time onBeforeAdCheck runs afterwards, so
     * startPurchaseFor runs once per pause.
     */
    public boolean wasPaused;

    public TextView registeredPrice;
    public TextView registeredDate;
    public TextView basicPrice;

    public View row13;
    public View row12;
    public View rowWp;
    /**
     * Holds row13, row12 and rowWp; showOnlyRow walks this array to hide every row except one.
     */
    public View[] rows;


    /**
     * Buys productId, unless some other candidate id is not in purchase state 1; in that case it
     * shows confirmDialog and returns.
     */
    public final void startPurchase(final String productId) {
        if (isSubsMissing()) return;

        final BillingManager as = this.app.getHelper();
        // Candidate ids are "premium" plus every extra catalog product.
        final HashSet<String> ownedItems = new HashSet<>();

        ownedItems.add("premium");
        for (Product item : ProductCatalog.createExtraProducts()) {
            ownedItems.add(item.id);
        }
        // The product being bought must not block itself. If productId is not in the set, this
        // removal changes nothing.
        ownedItems.remove(productId);
        // another subscription is already active: ask before buying this one
        for (String sku : ownedItems) {
            if (!StateCodes.isState(1, as.getPurchaseState(sku))) {
                final String message = this.app.getLocaleText(R.string.gl_subs_has_msg);
                DialogClickListener cl = new DialogClickListener(this, productId, 3);
                AlertMessageDialog dialog = this.confirmDialog;
                dialog.titleRes = 0;
                dialog.title = "";
                dialog.message = message;
                dialog.positiveListener = cl;
                dialog.show(this);
                return;
            }
        }

        // Reached only when every remaining id is in state 1.
        this.app.getHelper().purchaseProduct(this, productId);
    }

    /**
     * Returns true, and so blocks startPurchase, while the billing task queue is busy or
     * useSubsActivity is false.
     */
    public final boolean isSubsMissing() {
        BillingManager as = this.app.getHelper();
        if (!as.taskQueue.isIdle()) return true;
        if (!as.useSubsActivity) return true;
        return false;
    }


    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_subs;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressBar = findViewById(R.id.pb);
        this.progressView = findViewById(R.id.pgv);

        this.row13 = findViewById(R.id.dp13);
        this.row12 = findViewById(R.id.dp12);
        this.rowWp = findViewById(R.id.dpwp);
        // showOnlyRow compares rows by identity, so the array must hold the same View objects as
        // the three fields.
        this.rows = new View[]{this.row13, this.row12, this.rowWp};

        final TextView tv13 = findViewById(R.id.tv13);
        final TextView tv12 = findViewById(R.id.tv12);

        // Both start at zero. updateRowVisibility acts only once measuredFlags is 3.
        this.multiLineFlags = 0;
        this.measuredFlags = 0;
        tv13.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this, tv13, 0));
        tv12.getViewTreeObserver().addOnGlobalLayoutListener(new LineCountListener(this, tv12, 1));
        this.registeredPrice = findViewById(R.id.registered_p);
        this.registeredDate = findViewById(R.id.registered_d);
        this.basicPrice = findViewById(R.id.basic_price);

        // The ActivityClickListener codes 0 to 6 tell it which control was tapped.
        findViewById(R.id.close).setOnClickListener(new ActivityClickListener(this, 0));
        findViewById(R.id.restore).setOnClickListener(new ActivityClickListener(this, 1));

        findViewById(R.id.plan_p).setOnClickListener(new ActivityClickListener(this, 2));
        findViewById(R.id.plan_d).setOnClickListener(new ActivityClickListener(this, 3));
        this.registeredPrice.setOnClickListener(new ActivityClickListener(this, 4));
        this.registeredDate.setOnClickListener(new ActivityClickListener(this, 5));
        findViewById(R.id.subs_google).setOnClickListener(new ActivityClickListener(this, 6));


        final TableLayout parent = findViewById(R.id.tl);
        // Clears any rows already in the layout before the benefit rows are built.
        parent.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // A Product whose id is in this set is skipped entirely, together with every segment
        // collected from it.
        final Set<String> registeredItems = this.app.getHelper().purchaseListener.collectOwnedIds();
        final ArrayList<Segment> segmentList = new ArrayList<>();
        // When canDecreaseLives is false, the filter string is "nosleep" and any segment whose
        // text is contained in it is dropped. When it is true, the filter is "" and no non-empty
        // text can match.
        String nosleep = this.app.adHelper.canDecreaseLives() ? "" : "nosleep";
        ArrayList<Segment> benefits = new ArrayList<>(Arrays.asList(new Product[]{
                PredefinedProducts.startupItem,
                PredefinedProducts.widgetItem,
                PredefinedProducts.removeAdsItem,
                PredefinedProducts.screenshotItem
        }));
        benefits.add(new SimpleSegment(R.string.ben_stay_boot, R.string.ben_stay_boot_m, R.string.ben_stay_boot_d));
        benefits.add(new SimpleSegment(R.string.ben_shortcut, R.string.ben_shortcut_m, R.string.ben_shortcut_d));
        SimpleSegment quickItem = new SimpleSegment(R.string.ben_quick, R.string.ben_quick_m, R.string.ben_quick_d);
        // Compared against SDK_INT in the loop below, so this row is skipped on API levels below
        // 24.
        quickItem.state = Build.VERSION_CODES.N;
        benefits.add(quickItem);
        SimpleSegment noSleepItem = new SimpleSegment(R.string.ben_nosleep, R.string.ben_nosleep_m, R.string.ben_nosleep_d);
        // This text is what the nosleep filter matches.
        noSleepItem.text = "nosleep";
        benefits.add(noSleepItem);

        for (Segment segment : benefits) {
            if (segment instanceof Product) {
                final Product item = (Product) segment;
                if (registeredItems.contains(item.id)) continue;
            }
            // The list is reused for every benefit. Without this clear, earlier segments would be
            // inflated again.
            segmentList.clear();
            Segment.collect(segment, segmentList);
            for (Segment segment2 : segmentList) {
                // For example, a segment with state 24 on an API 23 device is not shown.
                if (Build.VERSION.SDK_INT < segment2.getState()) continue;
                if (!TextUtils.isEmpty(segment2.getText()) && nosleep.contains(segment2.getText()))
                    continue;

                // Inflated with attachToRoot false so the parent's layout params apply, then
                // attached explicitly by addView.
                final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.gl_activity_subs_row_inf, parent, false);
                final TextView title = layout.findViewById(R.id.itv);
                title.setText(segment2.getStart());
                layout.setOnClickListener(new ClickAction(this, segment2, 4));
                parent.addView(layout);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters from the billing helper before the activity is torn down.
        this.app.getHelper().removeClient(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.wasPaused = true;
        super.onPause();
    }

    /**
     * Index 1 shows the registered text and index 2 the pending text; both make the view visible.
     * Index 0 clears the text and applies the caller's visibility. Any other index clears the text
     * and leaves visibility as it was.
     */
    public final void bindPlanRow(TextView view, int state, int visibility) {
        BaseApp b = this.app.getHelper().act;
        int index = StateCodes.toIndex(state);
        view.setText(index == 1
                ? b.getLocaleText(R.string.gl_subs_reg)
                : index == 2 ? b.getLocaleText(R.string.gl_subs_pen) : "");
        if (index != 0) {
            if (index == 1 || index == 2) {
                AppUtils.setVisible(view, true);
            }
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * Does nothing until the views exist and measuredFlags is 3. Bit 2 beats bit 1: mask 3 or 2
     * shows rowWp, mask 1 shows row12, mask 0 shows row13.
     */
    public static void updateRowVisibility(final JSubsActivity c) {
        // These null checks cover calls made before onCreate has bound the rows.
        if (c.rows == null) return;
        if (c.rowWp == null) return;
        if (c.measuredFlags != 3) return;

        if ((c.multiLineFlags & 2) != 0) {
            showOnlyRow(c.rowWp, c.rows);
        } else if ((c.multiLineFlags & 1) != 0) {
            showOnlyRow(c.row12, c.rows);
        } else {
            showOnlyRow(c.row13, c.rows);
        }
    }

    /**
     * If visibleRow is not among rows, every row is hidden.
     */
    public static void showOnlyRow(View visibleRow, View... rows) {
        for (View v : rows) {
            AppUtils.setVisible(v, v == visibleRow);
        }
    }

    @Override
    public final void onBeforeAdCheck() {
        runOnUiThread(this.refreshTask);
        if (this.wasPaused) {
            this.wasPaused = false;
            // The true argument is passed only on the first ad check after a pause.
            this.app.getHelper().startPurchaseFor(this, true);
        }
    }

    @Override
    public final void onBeforePause() {
        runOnUiThread(this.refreshTask);
    }

    // Shows the "before" screen first when owned items exist and no active subscription is found.
    public static void openSubscriptions(final BaseActivity a) {
        final BillingListener bh = ((BaseApp) a.getApplication()).getHelper().purchaseListener;
        final BillingManager manager = bh.owner;
        // When pured is set, the check is skipped and the full screen opens directly.
        if (!((App) manager.act).configCommon.pured) {
            boolean subscribed = false;
            // Values in this map are treated as Purchase objects.
            HashMap<?, ?> purchases = (HashMap<?, ?>) manager.purchaseCache.second;
            // The whole scan holds the purchases map's lock. manager and bh.owner are the same
            // object, so the loop reads the locked map.
            synchronized (purchases) {
                ArrayList<?> ids = bh.owner.act.appSettings.getProductIds();
                for (Object value : ((HashMap<?, ?>) bh.owner.purchaseCache.second).values()) {
                    Purchase purchase = (Purchase) value;
                    // A purchase counts as subscribed when its state code is not 1 and its first
                    // product id is in the configured product ids.
                    if (!StateCodes.isState(1, BillingManager.toStateCode(purchase))
                            && ids.contains(BillingManager.getFirstProductId(purchase))) {
                        subscribed = true;
                        break;
                    }
                }
            }
            // For example, the user owns one id and no purchase matched above: the before screen
            // opens instead of this one.
            if (!subscribed && bh.collectOwnedIds().size() > 0) {
                a.startActivity(new Intent(a, JSubsBeforeActivity.class));
                return;
            }
        }
        a.startActivity(new Intent(a, JSubsActivity.class));
    }
}
