/*
 * Builds the premium and trial page. createView inflates the layout, collects each feature's
 * unlock view with its purchase key, binds three toggles, and attaches MenuActionClickListener
 * with codes 0 to 7 to the rows and buttons. updateState then syncs the page from the app: toggle
 * states, unlock views, the refresh or loading indicator, the remaining trial minutes and the
 * trial video button. It runs at the end of createView, on refresh and onHide, and after a
 * purchase started by action 1 succeeds.
 */
package app.menu.pages;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import app.crypto.AesCipher;
import app.dialog.DismissableDialog;
import app.dialog2.ShortcutPutDialog;
import app.menu.AppUtils;
import app.menu.EventHandler;
import childpage.ChildPageBase;
import elsaren.global.keep.ConfigBase;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;

public final class TrialFragment extends ChildPageBase
{
    /**
     * Action 4 reuses this dialog below API 26, filling its icon, text and holder before showing
     * it.
     */
    public final ShortcutPutDialog shortcutBuilder = new ShortcutPutDialog();
    /**
     * Action 0 shows this dialog when the widget subscription is held.
     */
    public final DismissableDialog refreshState = new DismissableDialog(0);

    public TrialFragment(MainActivity activity)
    {
        super(activity);
    }

    public View noSleepRoot;
    public View refreshView;
    public View loadingView;
    public View trialTexts;
    public View trialVideoButton;
    public TextView trialMinutes;

    public CheckableBinding removeAdsToggle;
    public CheckableBinding startupToggle;
    public CheckableBinding subsToggle;

    public View[] premiumUnlockViews;
    public String[] premiumKeys;

    @Override
    public final View createView(ViewGroup vg)
    {
        MainActivity mainActivity = (MainActivity)activity;
        View v = mainActivity.inflater.inflate(R.layout.fragment4, vg, false);
        refreshView = v.findViewById(R.id.refresh);
        loadingView = v.findViewById(R.id.loading);
        trialVideoButton = v.findViewById(R.id.btn_trial_video);
        trialTexts = v.findViewById(R.id.trial_texts);
        trialMinutes = v.findViewById(R.id.trial_min);

        View ban_ss_root        = v.findViewById(R.id.ben_ss);
        final View widget       = v.findViewById(R.id.widget_row);
        final View remove_ad    = v.findViewById(R.id.adRem);
        final View ban_vol_root = v.findViewById(R.id.cus_ad);
        final View startup      = v.findViewById(R.id.boot);
        final View any_subs     = v.findViewById(R.id.stayBoot);
        noSleepRoot             = v.findViewById(R.id.ben_nosleep_root);

        // premiumUnlockViews and premiumKeys are parallel arrays: index i pairs a row's unlock
        // view with the key updateState checks for it. The remove-ads row and the custom ad row
        // share one key, so both follow the same purchase.
        premiumUnlockViews = new View[5];
        premiumKeys = new String[5];
        premiumUnlockViews[0] = ban_ss_root.findViewById(R.id.premium_unlock);
        premiumKeys[0] = "screenshot";
        premiumUnlockViews[1] = startup.findViewById(R.id.premium_unlock);
        premiumKeys[1] = "startup";
        premiumUnlockViews[2] = widget.findViewById(R.id.premium_unlock);
        premiumKeys[2] = "widget";
        premiumUnlockViews[3] = remove_ad.findViewById(R.id.premium_unlock);
        premiumKeys[3] = "remove_bottom_ads";
        premiumUnlockViews[4] = ban_vol_root.findViewById(R.id.premium_unlock);
        premiumKeys[4] = "remove_bottom_ads";

        startupToggle = new CheckableBinding(this, startup, "startup", null);
        subsToggle = new CheckableBinding(this, any_subs, "any_subs", null);
        // Only the remove-ads toggle gets an EventHandler; the startup and any_subs toggles pass
        // null.
        removeAdsToggle = new CheckableBinding(this, remove_ad, "remove_bottom_ads", new EventHandler(this, 10));

        widget.setOnClickListener(new MenuActionClickListener(this, 0));
        refreshView.setOnClickListener(new MenuActionClickListener(this, 1));
        View ssRoot = v.findViewById(R.id.ben_ss_root);
        AppUtils.setVisible(ssRoot, true);
        ban_ss_root.setOnClickListener(new MenuActionClickListener(this, 2));
        ban_vol_root.setOnClickListener(new MenuActionClickListener(this, 3));
        v.findViewById(R.id.shortcut_put).setOnClickListener(new MenuActionClickListener(this, 4));
        // The quick tile row is shown only on API 24 and later.
        AppUtils.setVisible(v.findViewById(R.id.tile_root), Build.VERSION.SDK_INT >= 24);
        v.findViewById(R.id.quick_tile).setOnClickListener(new MenuActionClickListener(this, 5));
        v.findViewById(R.id.enable_premium).setOnClickListener(new MenuActionClickListener(this, 6));
        trialVideoButton.setOnClickListener(new MenuActionClickListener(this, 7));

        updateState();

        return v;
    }

    @Override
    public final void refresh()
    {
        updateState();
    }

    @Override
    public final void onHide()
    {
        updateState();
    }

    public final void updateState()
    {
        // refreshView is set only in createView, so a call made before the view exists does
        // nothing instead of touching null views.
        if ((app != null) && (refreshView != null))
        {
            AppUtils.setVisible(noSleepRoot, ((App)app).adHelper.canDecreaseLives());
            startupToggle.sync();
            subsToggle.sync();
            removeAdsToggle.sync();

            for (int i = 0; i < premiumUnlockViews.length; i++)
            {
                View v = premiumUnlockViews[i];
                EventHandler p = ((App)app).billing;
                ConfigBase c = ((App)app).configCommon;
                // Each unlock view's visibility follows isPurchased for its single key.
                AppUtils.setVisible(v, p.isPurchased(c, false, new String[]{premiumKeys[i]}));
            }
            // refresh button or loading indicator
            boolean vrl = ((App)app).getHelper().taskQueue.isIdle();
            // Exactly one of the refresh button and the loading indicator is visible: the refresh
            // button while the task queue is idle, the loading indicator otherwise.
            refreshView.setVisibility(vrl ? View.VISIBLE : View.INVISIBLE);
            loadingView.setVisibility(vrl ? View.INVISIBLE : View.VISIBLE);
            boolean sub = ((App)app).hasSubscription();
            // remaining trial time, rounded up to whole minutes
            ConfigBase config = ((App)app).configCommon;
            AesCipher cipher = (AesCipher)((App)app).billing.owner;
            long remain = 0L;
            if ((cipher != null) && (config != null))
            {
                String msTryPur = config.msTryPur;
                if (!TextUtils.isEmpty(msTryPur))
                {
                    try
                    {
                        // msTryPur holds an encrypted start time in milliseconds. The trial lasts
                        // 600000 ms, and remain is clamped at zero once that time has passed. A
                        // missing value, or one that fails to decrypt or parse, leaves remain at
                        // 0.
                        long start = Long.valueOf(cipher.decrypt(config.msTryPur));
                        remain = Math.max(0L, 600000L - (System.currentTimeMillis() - start));
                    }
                    catch (Exception e)
                    {
                        AppUtils.logError(e);
                    }
                }
            }
            // Rounds up to whole minutes. A trial started 4.5 minutes ago leaves 330000 ms, and
            // (330000 + 59999) / 60000 = 6. Only exactly 0 ms shows 0.
            long l = (remain + 59999L) / 60000L;
            String minutes = activity.getString(R.string.minutes);
            trialMinutes.setText("(" + l + " " + minutes + ")");
            // trial video
            boolean tryv = ((App)app).billing.isTrialActive(((App)app).configCommon);
            AppUtils.setVisible(trialTexts, tryv);
            // The video button appears only while no trial is active, no subscription is held and
            // configCommon.pured is set.
            AppUtils.setVisible(trialVideoButton, !tryv && !sub && ((App)app).configCommon.pured);
        }
    }
}
