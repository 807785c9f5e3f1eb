/*
 * Manages one Google Play BillingClient shared by several screens, with caches of product details
 * and purchases. A screen binds through tryBind, which succeeds only while taskQueue is idle; the
 * public entry points then queue a chain of billing tasks on taskQueue. onResponseCode moves that
 * chain forward on each OK code, and on any other code it clears the chain and may show an error.
 * onPurchasesUpdated stores incoming purchases by product id and acknowledges them. When the last
 * bound screen is removed, the connection is closed.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.handler.DefaultHandler;
import app.menu.ActionTask2;
import app.menu.BaseApp;
import app.menu.CacheStore;
import app.menubutton.tasks.DispatchRunnable;
import app.ui.listeners.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import elsaren.global.screen.JSubsActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public final class BillingManager
{
    public final BaseApp act;
    public BillingClient billingClient;
    public BaseActivity activeScreen;
    public boolean showErrors;
    public boolean useSubsActivity = false;
    public String pendingProductId;

    /**
     * Ordered task chain; its lock list holds the running task at index 0 followed by the tasks
     * still waiting.
     */
    public final ProcessLock taskQueue = new ProcessLock(this);

    /**
     * Screens bound through tryBind, guarded by synchronizing on the set; a repeated bind of the
     * same screen adds no second entry.
     */
    public final HashSet clients = new HashSet();
    /**
     * Cached data is read from the first and second maps of each CacheStore, and every access
     * locks on the map itself.
     */
    public final CacheStore productCache = new CacheStore(2);
    public final CacheStore purchaseCache = new CacheStore(2);

    public final DefaultHandler ackListener = new DefaultHandler();
    public final DispatchRunnable handler = new DispatchRunnable(this, 7);
    public final BillingListener purchaseListener = new BillingListener(this);
    public final QueryInAppDetailsTask subsRunnable = new QueryInAppDetailsTask(this);
    public final QuerySubsDetailsTask promoRunnable = new QuerySubsDetailsTask(this);
    public final QueryInAppPurchasesTask restoreRunnable =
            new QueryInAppPurchasesTask(this);
    public final QuerySubPurchasesTask checkRunnable = new QuerySubPurchasesTask(this);
    public final PurchaseSyncTask refreshRunnable = new PurchaseSyncTask(this);
    public final CacheMergeTask connectRunnable = new CacheMergeTask(this);
    public final ReconnectTask endRunnable = new ReconnectTask(this);
    public final LaunchFlowTask retryRunnable = new LaunchFlowTask(this);
    public final BillingListener stateListener = new BillingListener(this);

    public BillingManager(BaseApp act)
    {
        this.act = act;
    }

    /**
     * Returns the first pricing phase with a positive price across all subscription offers, so a
     * free phase costing 0 micros is skipped in favour of the paid one after it. Null offers,
     * phase holders or lists count as empty. With no paid phase it falls back to the one-time
     * offer price, or "loading" when there is none.
     */
    public static String getPriceText(ProductDetails pd)
    {
        {
            List<ProductDetails.SubscriptionOfferDetails> offs = pd.getSubscriptionOfferDetails();
            for(ProductDetails.SubscriptionOfferDetails off : offs != null ? offs : Collections.<ProductDetails.SubscriptionOfferDetails>emptyList()) {
                final List<ProductDetails.PricingPhase> phas;
                if(off == null) {
                    phas = Collections.emptyList();
                } else {
                    ProductDetails.PricingPhases sph = off.getPricingPhases();
                    if(sph == null) {
                        phas = Collections.emptyList();
                    } else {
                        List<ProductDetails.PricingPhase> list = sph.getPricingPhaseList();
                        phas = list != null ? list : Collections.<ProductDetails.PricingPhase>emptyList();
                    }
                }
                for(ProductDetails.PricingPhase pha : phas) {
                    if(pha.getPriceAmountMicros() > 0) {
                        return pha.getFormattedPrice();
                    }
                }
            }
        }
        ProductDetails.OneTimePurchaseOfferDetails od = pd.getOneTimePurchaseOfferDetails();
        return od == null ? "loading" : od.getFormattedPrice();
    }

    // 1 = not purchased, 2 = purchased, 3 = pending
    public static int toStateCode(Purchase pu)
    {
        // A null purchase and any state other than PURCHASED or PENDING both give 1.
        if(pu != null) {
            final int ps;
            ps = pu.getPurchaseState();
            if(ps == Purchase.PurchaseState.PURCHASED) return 2;
            if(ps == Purchase.PurchaseState.PENDING) return 3;
        }
        return 1;
    }

    public static String getFirstProductId(Purchase pu)
    {
        {
            // Requires a non-null purchase; gives an empty string when the product list is null or
            // empty.
            List<String> a = pu.getProducts();
            return a != null && a.size() > 0 ? a.get(0) : "";
        }
    }

    public final void acknowledgeIfNeeded(Purchase pu)
    {
        // Pending purchases are skipped here and are only acknowledged once a later update reports
        // them as PURCHASED; the result goes to ackListener.
        if(pu != null
                && pu.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !pu.isAcknowledged()) {
            getBillingClient().acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(pu.getPurchaseToken())
                    .build(), ackListener);
        }
    }

    public final BillingClient getBillingClient()
    {
        // The client is built lazily on the first call and reused after that; pending purchases
        // are enabled for one-time products.
        if(billingClient == null) {
            billingClient = BillingClient.newBuilder(act)
                    .setListener(new BillingListener(this))
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();
        }
        return billingClient;
    }

    public final void removeClient(BaseActivity bc)
    {
        final int size;
        // The size is read under the lock, so the close-down below runs only when this removal
        // left the set empty.
        synchronized(clients) {
            clients.remove(bc);
            size = clients.size();
        }
        if(size == 0) {
            // If no client exists yet, getBillingClient builds one only to find that it is not
            // ready.
            if(getBillingClient().isReady()) {
                getBillingClient().endConnection();
            }
            act.lazyHelper = null;
        }
    }

    public final void onPurchasesUpdated(BillingResult br, List<Purchase> purchases)
    {
        if(br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A null list is treated as empty. Each purchase is stored under every product id it
            // covers, so a purchase with several products appears under several keys.
            if(purchases == null) purchases = Collections.emptyList();
            synchronized(purchaseCache.second) {
                for(Purchase purchase : purchases) {
                    for(String k : purchase.getProducts()) {
                        ((HashMap)purchaseCache.second).put(k, purchase);
                    }
                    acknowledgeIfNeeded(purchase);
                }
            }
        }
        // The queue is advanced or reset whether or not any purchases arrived.
        onResponseCode(br.getResponseCode());
    }

    public final void onResponseCode(int code)
    {
        // On OK the head of the list is the task that has just finished. With the list [A, B], an
        // OK removes A and runs B; the next OK removes B, finds the list empty, clears holdCount
        // and notifies the bound screens.
        if(code == BillingClient.BillingResponseCode.OK) {
            final ProcessLock queue = taskQueue;
            final Runnable next;
            synchronized((ArrayList)queue.lock) {
                // drop the finished task and pick the following one
                if(((ArrayList)queue.lock).size() > 0) {
                    ((ArrayList)queue.lock).remove(0);
                }
                if(((ArrayList)queue.lock).size() > 0) {
                    next = (Runnable)((ArrayList)queue.lock).get(0);
                } else {
                    next = null;
                }
            }
            // The next task is run outside the lock, so it can queue or finish without the lock
            // being held.
            if(next == null) {
                queue.holdCount = 0;
                ((BillingManager)queue.channel).refreshClients();
            } else next.run();
        } else {
            // Any failure drops the whole remaining chain; toasts appear only when the last
            // tryBind asked for errors.
            taskQueue.reset();

            if(showErrors) {
                switch(code) {
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    showToast(R.string.gl_bill_error3);
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    showToast(R.string.gl_bill_error1);
                    act.mainHandler.post(new ActionTask2(this, 9));
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    showToast(R.string.gl_bill_error2);
                    break;
                // These codes are passed over without a message.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                    break;
                default:
                    showToast(R.string.gl_bill_error4);
                    break;
                }
            }
        }
    }

    public final void startPurchase(MainChildActivity mca)
    {
        // When useSubsActivity is set, the subscriptions screen opens instead of the in-app flow
        // and nothing is bound or queued.
        if(useSubsActivity) {
            JSubsActivity.openSubscriptions(mca);
        } else {
            if(tryBind(mca, true)) {
                final ProcessLock queue = taskQueue;
                // Queues the full chain through runIfIdle, ending with endRunnable.
                queue.runIfIdle(handler, subsRunnable, promoRunnable, restoreRunnable,
                        checkRunnable, refreshRunnable, connectRunnable, endRunnable);
            }
        }
    }

    public final void showToast(int res)
    {
        // The toast is posted through act.mainHandler rather than shown directly by the caller.
        act.mainHandler.post(new ActionRunnable(this, res, 0));
    }

    public final String getPriceLabel(String sku)
    {
        // Gives "loading" until details for the sku are cached; after that it joins the price and
        // the localized month text, so a price P and a month text M give "P / M".
        synchronized(productCache.first) {
            ProductDetails pd = (ProductDetails)((HashMap)productCache.first).get(sku);
            if(pd == null) {
                return "loading";
            } else {
                String priceText = getPriceText(pd);
                String suffix = act.getLocaleText(R.string.gl_subs_month);
                final Locale loc = Locale.ENGLISH;
                return priceText + " / " + suffix;
            }
        }
    }

    public final void refreshClients()
    {
        // Each bound screen that is not finishing or destroyed gets onBeforePause; the loop runs
        // while the set is locked.
        synchronized(clients) {
            for(Iterator it = clients.iterator(); it.hasNext(); ) {
                BaseActivity bc = (BaseActivity)it.next();
                if(!bc.isFinishingOrDestroyed()) {
                    bc.onBeforePause();
                }
            }
        }
    }

    public final boolean startPurchaseFor(BaseActivity requester, boolean showErrors)
    {
        // Runs the same chain as startPurchase but without endRunnable, and passes back the result
        // of runIfIdle; it gives false when binding fails.
        if(tryBind(requester, showErrors)) {
            final ProcessLock queue = taskQueue;
            return queue.runIfIdle(handler, subsRunnable, promoRunnable, restoreRunnable,
                    checkRunnable, refreshRunnable, connectRunnable);
        } else return false;
    }

    public final void purchaseProduct(BaseActivity requester, String productId)
    {
        if(tryBind(requester, true)) {
            // The product id is stored before the chain is queued, where the launch task can read
            // it.
            pendingProductId = productId;
            final boolean cached;
            synchronized(productCache.first) {
                cached = ((HashMap)productCache.first).get(productId) != null;
            }
            // With cached details only the launch task is queued; otherwise the whole query chain
            // runs first and the launch task runs last.
            if(cached) {
                final ProcessLock queue = taskQueue;
                queue.runIfIdle(retryRunnable);
            } else {
                final ProcessLock queue = taskQueue;
                queue.runIfIdle(handler, subsRunnable, promoRunnable, restoreRunnable,
                        checkRunnable, refreshRunnable, connectRunnable, retryRunnable);
            }
        }
    }

    public final int getPurchaseState(String target)
    {
        synchronized(productCache.second) {
            // Only the first product id of each stored purchase is compared; the first match
            // decides the state, and no match gives 1.
            for(Object item : ((HashMap)productCache.second).values()) {
                Purchase pu = (Purchase)item;
                if(TextUtils.equals(target, getFirstProductId(pu))) {
                    return toStateCode(pu);
                }
            }
        }
        return 1;
    }

    public final boolean tryBind(BaseActivity requester, boolean showErrors)
    {
        // Binding fails on a null requester or while a chain is still running. On success it
        // records the screen and the error flag that onResponseCode reads.
        if(requester != null && taskQueue.isIdle()) {
            activeScreen = requester;
            synchronized(clients) {
                clients.add(requester);
            }
            this.showErrors = showErrors;
            return true;
        } else return false;
    }
}
