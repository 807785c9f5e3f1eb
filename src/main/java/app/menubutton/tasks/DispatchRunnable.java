/*
 * Runs one deferred job against an untyped target, with the job chosen by an integer kind, so one
 * Runnable class can be posted for ad refreshes, billing reconnects, screen refreshes and activity
 * start-up work. Each branch casts target to the type it expects and reads or writes that object's
 * public fields directly, so the kind and the target's type must agree when the runnable is built.
 * Kinds 0 to 13 have their own branches, and every other value falls into the screenshot-trial
 * branch. The only state a run changes on this side is the ad timestamp that kind 4 clears.
 */
package app.menubutton.tasks;

import android.os.FileObserver;
import android.widget.LinearLayout;

import com.socdm.d.adgeneration.ADG;

import app.accessibility.AccessHelperService;
import app.ads.adg.AdHolder;
import app.billing.BillingManager;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.billing.ReconnectTask;
import app.dialog2.BaseDialogFragment;
import app.menu.ActionTask2;
import app.menu.AppUtils;
import app.menu.EventHandler;
import app.menu.StateCodes;
import app.menu.pages.ScreenshotPanel;
import childpage.ChildPageBase;
import app.touch.TrimWindow;
import app.touch.WindowAction;
import app.ui.listeners.BaseActivity;
import app.ui.widget.TabPagerAdapter;

import elsaren.global.ads.AdStateBundler;
import elsaren.global.ads.AdManagerBase;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.NativeAdItem;
import elsaren.global.ads.BannerAds;
import elsaren.global.screen.JSubsActivity;
import elsaren.menubutton.ImePickActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.ScreenShotTrialActivity;
import elsaren.menubutton.service.MenuButtonIMEService;
import elsaren.menubutton.service.MenuButtonService;

import java.util.ArrayList;

/**
 * Runs one of several deferred tasks on its target, selected by kind.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Fixed at construction and picks the branch in run(). There is no range check, so a value
     * outside 0 to 13 reaches the default branch instead of failing.
     */
    public final int kind;
    /**
     * Must be the type that the chosen branch casts to, or run() throws ClassCastException. For
     * example, kind 7 needs a BillingManager and kind 9 needs a BaseActivity.
     */
    public final Object target;

    /**
     * The flag is ignored; this constructor always selects kind 3, the manager's refresh.
     */
    public DispatchRunnable(AdManagerBase target, boolean flag){
        kind=3;
        this.target=target;
    }

    /**
     * Stores both values as given, so a mismatched pair only fails later, when run() executes.
     */
    public DispatchRunnable(Object target, int kind){
        this.kind=kind;
        this.target=target;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MenuButtonIMEService)this.target).sendPendingKey();
                break;
            case 1:
                ((MenuButtonService) ((TrimWindow) ((WindowAction) this.target).target).service).runTask(new ActionTask2(this,7));
                break;
            case 2: {
                ((BannerAds) this.target).resetIndex();
                break;
            }
            case 3: {
                ((AdManagerBase) this.target).postRefresh();
                break;
            }
            case 4: {
                AdItem ad = (AdItem) this.target;
                // A shownAt of 0 means no load is being timed, so a repeated run reports nothing.
                if (ad.shownAt == 0L) break;
                // Whole seconds since the ad was shown, truncated. For example, 20,900 ms gives 20
                // and is logged, while 14,999 ms gives 14 and is dropped.
                int elapsedSec = (int)((System.currentTimeMillis() - ad.shownAt) / 1000L);
                // Cleared before the threshold check, so each shown ad is measured at most once,
                // whether or not it gets reported.
                ad.shownAt = 0L;
                // only loads that took 15 seconds or more are reported
                if (elapsedSec < 15) break;
                ad.app.workerPrefs.logEvent2("j_slow_load", ad, new AdStateBundler(this, elapsedSec));
                break;
            }
            case 5: {
                ((BannerAds) ((NativeAdItem) this.target).owner).resetIndex();
                break;
            }
            case 6: {
                BillingManager manager = ((ReconnectTask) this.target).owner;
                // The subscription screen opens on the manager's active screen only when
                // useSubsActivity is set.
                if (!manager.useSubsActivity) break;
                JSubsActivity.openSubscriptions(manager.activeScreen);
                break;
            }
            case 7: {
                BillingManager manager = (BillingManager) this.target;
                // Cached purchases are cleared before reconnecting, so old states are not read
                // while the connection is pending. The EventHandler of kind 6 receives the
                // connection callbacks.
                manager.purchaseCache.clearAll();
                manager.getBillingClient().startConnection(new EventHandler(this, 6));
                break;
            }
            case 8: {
                ((BaseDialogFragment) this.target).dismissNow();
                break;
            }
            case 9: {
                BaseActivity activity = (BaseActivity) this.target;
                // Cleared before the queue is drained, so the flag is already off while the
                // start-up steps below run.
                activity.deferRunnables = false;
                activity.app.loadConfig(activity.pkgName());
                FileObserver observer = activity.fileObserver;
                if (observer != null) {
                    observer.startWatching();
                }
                // Drains the queue from the front, in posting order. Size is re-read on each pass,
                // so runnables added while draining also run before this loop exits.
                while (activity.pendingRunnables.size() > 0) {
                    Runnable runnable = (Runnable) activity.pendingRunnables.remove(0);
                    runnable.run();
                }
                AdManagerBase adManager = activity.adManager;
                if (adManager != null && adManager.isAttached()) {
                    // Held while iterating so the list is not changed by another thread mid-loop.
                    // Only holders with index 0 get start(), on the ADG they wrap.
                    synchronized (adManager.destroyables) {
                        ArrayList holders = adManager.destroyables;
                        int size = holders.size();
                        for (int i = 0; i < size; i++) {
                            AdHolder adHolder = (AdHolder) holders.get(i);
                            switch (adHolder.index) {
                                case 0:
                                    ((ADG) adHolder.target).start();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    ArrayList pending = adManager.pendingList;
                    if (pending != null) {
                        int size = pending.size();
                        for (int i = 0; i < size; i++) {
                            ((NativeAdItem) pending.get(i)).onStart();
                        }
                    }
                    // Resumes the manager after its holders and pending native items have been
                    // started.
                    adManager.resumeAll();
                }
                // Re-read because the block above ran only for an attached manager. Hiding by
                // premium status applies to any non-null manager.
                adManager = activity.adManager;
                if (adManager != null) {
                    adManager.setHidden(activity.app.isPremium());
                }
                activity.onIntent(activity.getIntent());
                // Broadcasts the intent that createEventIntent builds from event code 1 and the
                // hash of this activity's class name.
                activity.sendBroadcast(AccessHelperService.createEventIntent(1, activity.getClass().getName().hashCode()));
                activity.onBeforeAdCheck();
                break;
            }
            case 10: {
                JSubsActivity activity = (JSubsActivity) this.target;
                BillingManager manager = activity.app.getHelper();
                // A non-idle task queue means billing work is still in progress, so both progress
                // views are shown while it runs.
                boolean busy = !manager.taskQueue.isIdle();
                AppUtils.setVisible(activity.progressBar, busy);
                AppUtils.setVisible(activity.progressView, busy);
                int premiumState = manager.getPurchaseState("premium");
                ArrayList products = ProductCatalog.createExtraProducts();
                // Stays 1 when no extra product matches state 3 or state 2.
                int extraState = 1;
                boolean found = false;
                // a product in state 3 wins over one in state 2
                int size = products.size();
                for (int i = 0; i < size; i++) {
                    Product product = (Product) products.get(i);
                    if (StateCodes.isState(3, manager.getPurchaseState(product.id))) {
                        extraState = manager.getPurchaseState(product.id);
                        found = true;
                        break;
                    }
                }
                // The state-2 search runs only when no product matched state 3. Within each pass,
                // the first matching product in catalog order wins.
                if (!found) {
                    size = products.size();
                    for (int i = 0; i < size; i++) {
                        Product product = (Product) products.get(i);
                        if (StateCodes.isState(2, manager.getPurchaseState(product.id))) {
                            extraState = manager.getPurchaseState(product.id);
                            break;
                        }
                    }
                }
                // Both rows get 8 (View.GONE) only when premium and the extra products are both in
                // state 1. Any other mix gives 4 (View.INVISIBLE).
                int visibility = !StateCodes.isState(1, premiumState) || !StateCodes.isState(1, extraState) ? 4 : 8;
                activity.bindPlanRow(activity.registeredPrice, premiumState, visibility);
                activity.bindPlanRow(activity.registeredDate, extraState, visibility);
                activity.basicPrice.setText(manager.getPriceLabel("premium"));
                break;
            }
            case 11: {
                ImePickActivity activity = (ImePickActivity) this.target;
                if (activity.handler != null) {
                    // delayMs is fixed at 500 here, so the picker runnable is reposted after 1,000
                    // ms (delayMs * 2). A null handler skips the whole step.
                    activity.delayMs = 500;
                    // Checked after delayMs is set. A finishing activity keeps the new delay but
                    // neither shows the picker nor reposts.
                    if (activity.isFinishingOrDestroyed()) break;
                    activity.appRef.inputMethodManager.showInputMethodPicker();
                    activity.handler.postDelayed(activity.pickerRunnable, activity.delayMs * 2);
                }
                break;
            }
            case 12: {
                MainActivity activity = (MainActivity) this.target;
                if (activity.isFinishingOrDestroyed()) break;
                TabPagerAdapter tabs = activity.tabs;
                if (tabs != null) {
                    ArrayList pages = tabs.pendingTabs;
                    // Walks the pending tabs from last to first and calls onHide only on pages
                    // whose view is ready.
                    for (int i = pages.size() - 1; i >= 0; --i) {
                        ChildPageBase page = (ChildPageBase) pages.get(i);
                        if (page.isViewReady()) {
                            page.onHide();
                        }
                    }
                }
                AdManagerBase adManager = activity.adManager;
                if (adManager == null) break;
                // Hides ads when the app reports premium. Nothing is done when the activity has no
                // ad manager.
                adManager.setHidden(activity.app.isPremium());
                break;
            }
            case 13: {
                ((ScreenshotPanel) this.target).refreshList();
                break;
            }
            // Reached by any kind other than 0 to 13, which then needs a ScreenShotTrialActivity
            // as target.
            default: {
                ScreenShotTrialActivity activity = (ScreenShotTrialActivity) this.target;
                // Skipped when the progress bar is unset or the activity is finishing. Otherwise
                // it hides the progress bar (8, View.GONE) and shows the upgrade popup (0,
                // View.VISIBLE).
                if (activity.progressBar == null || activity.isFinishingOrDestroyed()) break;
                activity.progressBar.setVisibility(8);
                ((LinearLayout) activity.findViewById(R.id.ll_upgrade_pop)).setVisibility(0);
            }
        }
    }
}
