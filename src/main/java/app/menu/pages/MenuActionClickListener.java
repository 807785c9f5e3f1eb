/*
 * Dispatches clicks on TrialFragment rows by an integer action code fixed at construction. The
 * actions cover purchase and subscription flows, opening the screenshot or trial activity, showing
 * dialogs, and placing a shortcut. Each branch works on the owner's activity and app, and some
 * reuse dialogs held by the owner or by MainActivity.
 */
package app.menu.pages;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import app.dialog2.AlertMessageDialog;
import app.dialog2.ShortcutPutDialog;
import app.menu.ActionTask;
import app.menu.ShortcutHelper;
import elsaren.global.screen.TrialActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.ScreenShotActivity;

public final class MenuActionClickListener implements View.OnClickListener
{
    public final TrialFragment owner;
    public final int action;

    public MenuActionClickListener(TrialFragment owner, int action)
    {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        final MainChildActivity c = owner.activity;
        switch (action)
        {
        // Code 0 shows the owner's refreshState dialog when the widget subscription is held, and
        // starts a purchase otherwise.
        case 0:
            if (((App)owner.app).hasSubscriptionFor("widget"))
                owner.refreshState.show(c);
            else
                ((App)owner.app).getHelper().startPurchase(c);
            break;
        case 1:
            // The page state is updated only when startPurchaseFor returns true.
            if (((App)owner.app).getHelper().startPurchaseFor(c, true))
                owner.updateState();
            break;
        case 2:
            c.startActivity(new Intent(c, ScreenShotActivity.class));
            break;
        case 3:
            ((MainActivity)c).customAdDialog.show(c);
            break;
        case 4:
        {
            final ShortcutPutDialog sb = owner.shortcutBuilder;
            final String t = c.getString(R.string.app_name);
            // API 26 and later add the shortcut through ShortcutHelper; older versions fill the
            // owner's ShortcutPutDialog with an icon, a label and an ActionTask, then show it.
            if(Build.VERSION.SDK_INT >= 26)
                ShortcutHelper.addShortcut(c, t);
            else
            {
                sb.iconRes = R.drawable.shortcut7;
                sb.text = t;
                sb.holder = new ActionTask(c, t, 2);
                sb.show(c);
            }
            break;
        }
        case 5:
        {
            AlertMessageDialog d = ((MainActivity)c).alertDialog;
            String t =c.getString(R.string.ben_quick);
            String m =c.getString(R.string.ben_quick_d);
            // The dialog is a shared field on MainActivity, so the icon, title resource and
            // positive listener are reset here, keeping values left by an earlier caller from
            // appearing.
            d.icon = 0;
            d.titleRes = 0;
            d.title = t;
            d.message = m;
            d.positiveListener = null;
            ((MainActivity)c).alertDialog.show(c);
        }
            break;
        case 6:
            ((App)owner.app).getHelper().startPurchase(owner.activity);
            break;
        default:
            // Any code outside 0 to 6, such as the 7 used by the trial video button, starts
            // TrialActivity for a result with request code 7.
            c.startActivityForResult(new Intent(c, TrialActivity.class), 7);
            break;
        }
    }
}
