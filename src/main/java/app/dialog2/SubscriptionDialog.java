/*
 * Lists the extra subscription products, each labelled with its price and, when registered or
 * pending, a status suffix. The views and product list are built once per owner activity, but the
 * labels are worked out again from billing state on every call, so reopening the dialog shows new
 * purchases. Item clicks go to ItemClickHandler with code 5.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.billing.BillingManager;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.dialog.ItemClickHandler;
import app.menu.BaseApp;
import app.menu.StateCodes;
import elsaren.global.screen.JSubsActivity;
import elsaren.menubutton.R;

public class SubscriptionDialog extends BaseDialogFragment {
    /** 価格リスト */
    public ArrayList<Product> subscriptions;

    public ListView list;

    /** ダイアログ */
    public AlertDialog dialog;

    public JSubsActivity activity;
    public BaseApp app;

    public SubscriptionDialog() {
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        if(dialog == null || dialog.getOwnerActivity() != getActivity()) {
            activity = (JSubsActivity) getActivity();
            app = (BaseApp) activity.getApplication();

            // The product list is created only here and reused by later calls for the same
            // activity.
            subscriptions = ProductCatalog.createExtraProducts();
            final View dlgView = activity.inflateView(R.layout.gl_dlg_subs_dev);

            list = dlgView.findViewById(R.id.lv);
            list.setOnItemClickListener(new ItemClickHandler(this, 5));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);

            dialog = builder.create();
            dialog.setTitle(R.string.gl_prd_premium_ex);
            dialog.setCanceledOnTouchOutside(true);
            setCancelable(true);

            dialog.setView(dlgView);
        }
        // Only reached before the first build has set app; otherwise the list is relabelled below.
        if (app == null) return dialog;
        final BillingManager billing = app.getHelper();
        final ArrayList<String> purchases = new ArrayList<>();
        final ArrayList items = subscriptions;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            final Product prod = (Product) items.get(i);
            final int state = prod == null ? 1 : billing.getPurchaseState(prod.id);
            // Status texts come from the billing manager's act, not from the app field.
            final BaseApp owner = billing.act;
            // 1: 登録済み, 2: 保留中
            final int code = StateCodes.toIndex(state);
            final String txt;
            if (code == 1) {
                txt = owner.getLocaleText(R.string.gl_subs_reg);
            } else if (code == 2) {
                txt = owner.getLocaleText(R.string.gl_subs_pen);
            } else {
                txt = "";
            }
            // When there is no status text, only the price label is shown, without a trailing
            // separator.
            purchases.add(TextUtils.isEmpty(txt) ? billing.getPriceLabel(prod.id)
                    : billing.getPriceLabel(prod.id) + " : " + txt);
        }
        // A new adapter is set on each call and replaces the previous rows.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, purchases));

        return dialog;
    }

    public SubscriptionDialog(final int i) {
    }
}
