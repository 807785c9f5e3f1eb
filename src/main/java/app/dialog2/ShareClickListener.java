package app.dialog2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.menu.BaseApp;
import app.menu.EventHandler;
import app.menu.pages.CheckableBinding;
import app.menu.pages.TrialFragment;
import app.ui.listeners.BaseActivity;
import childpage.ChildPageBase;
import elsaren.global.ads.AdManagerBase;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final int kind;
    public final String text;
    /**
     * Typed as Object because their contents depend on which constructor ran.
     */
    public final Object activity, app, fallbackText;

    /**
     * The kind passed here should be 0, 1 or 2; any other value reaches the default branch, which
     * casts app to CheckableBinding.
     */
    public ShareClickListener(final String text, final BaseActivity activity, final BaseApp app, final String fallbackText, final int kind) {
        this.kind = kind;
        this.text = text;
        this.activity = activity;
        this.app = app;
        this.fallbackText = fallbackText;
    }

    @Override
    public final void onClick(final View v) {
        switch(kind) {
            case 0:
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The text is percent-encoded, so spaces and line breaks survive: "a b"
                    // becomes "a%20b" and a newline becomes "%0A".
                    intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(text)));
                    ((BaseActivity) activity).startActivity(intent);
                } catch (final Exception ignored) {
                    ((BaseApp) app).showMessage((String) fallbackText, Toast.LENGTH_SHORT);
                }
                return;
            case 1:
                try {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // Restricted to one package; if it is not installed, startActivity throws
                    // ActivityNotFoundException and the fallback toast is shown.
                    intent.setPackage("com.facebook.katana");
                    ((BaseActivity) activity).startActivity(intent);
                } catch (final Exception ignored) {
                    ((BaseApp) app).showMessage((String) fallbackText, Toast.LENGTH_SHORT);
                }
                return;
            case 2:
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Here the encoded text becomes a path segment rather than a query value.
                    intent.setData(Uri.parse("line://msg/text/" + Uri.encode(text)));
                    ((BaseActivity) activity).startActivity(intent);
                } catch (final Exception ignored) {
                    ((BaseApp) app).showMessage((String) fallbackText, Toast.LENGTH_SHORT);
                }
                return;
            default: {
                // 機能のチェック切り替え (使えない場合は購入画面へ)
                final CheckableBinding binding = (CheckableBinding) app;
                // binding.checkBox must be a CompoundButton and binding.host a TrialFragment.
                final CompoundButton button = (CompoundButton) binding.checkBox;
                final ChildPageBase page = (TrialFragment) binding.host;
                // For kind 3, text holds the feature name passed to the second constructor.
                if (((App) page.app).hasSubscriptionFor(text)) {
                    // The new state is the inverse of the current one. It is set on the button,
                    // stored under the View held in fallbackText, then saved.
                    final boolean checked = !button.isChecked();
                    button.setChecked(checked);
                    ((App) page.app).storeNavigator.setBooleanField((View) fallbackText, checked);
                    ((MainActivity) page.activity).saveState();
                    // When there is no owner, ad visibility is left unchanged.
                    final EventHandler owner = (EventHandler) activity;
                    if (owner != null) {
                        button.isChecked();
                        final BaseActivity ownerActivity = (MainActivity) ((TrialFragment) owner.owner).activity;
                        final AdManagerBase adManager = ownerActivity.adManager;
                        if (adManager != null) {
                            // Ads are hidden or shown according to the premium status after the
                            // toggle.
                            adManager.setHidden(ownerActivity.app.isPremium());
                        }
                    }
                } else {
                    ((App) page.app).getHelper().startPurchase(page.activity);
                }
                return;
            }
        }
    }

    /**
     * Sets kind to 3 and stores each argument in the field that the default branch casts it back
     * from.
     */
    public ShareClickListener(final CheckableBinding checkbox, final String featureName, final View checkId, final EventHandler owner) {
        this.kind = 3;
        this.app = checkbox;
        this.text = featureName;
        this.fallbackText = checkId;
        this.activity = owner;
    }
}
