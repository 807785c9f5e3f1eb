/*
 * A single click listener whose kind selects one of several unrelated actions. The source and
 * target fields are cast to whatever types that kind expects, so a mismatched pairing fails with
 * ClassCastException only when the view is clicked. The actions are: showing a share dialog,
 * setting a forced screen rotation, opening the optimize screen, opening a store page, filling and
 * showing a confirm dialog, storing a radio choice, and toggling the screenshot area. Two
 * convenience constructors fix kind 0 and kind 5.
 */
package app.menu;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import app.ui.listeners.BaseActivity;
import app.billing.Segment;
import app.dialog2.AcsInfoDialog;
import app.dialog2.AlertMessageDialog;
import app.dialog2.InfoItemDialog;
import app.dialog2.ShareDialog;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.OptimizeActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;
import app.menu.pages.ScreenshotPanel;
import app.menu.pages.SettingsFragment;
import app.touch.OutsideWindow;
import app.ui.widget.BaseOverlay;

public final class ClickAction implements View.OnClickListener {
    /**
     * Values 0 to 6 each select a case; any other value falls to the screenshot-area toggle.
     */
    public final int kind;
    public final Object target;
    public final Object source;

    public ClickAction(Object source, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                // Kind 0 needs a SessionHelper whose context is a MainActivity, with the
                // ShareDialog in target.
                SessionHelper panel = (SessionHelper) this.source;
                ShareDialog dialog = (ShareDialog) target;
                MainActivity activity = (MainActivity) panel.context;
                dialog.show(activity);
                return;
            }
            case 1: {
                // Kind 1: the rotate panel vibrates and closes before any button is checked. The
                // button then sets the orientation that the fullscreen probe window forces.
                BaseOverlay helper = (OutsideWindow) this.source;
                ((App) helper.app).vibrate();
                helper.dismiss();
                // rot starts at the current display rotation, so the relative buttons l, r and t
                // add 1, 3 and 2 to it.
                int rot = helper.windowManager.getDefaultDisplay().getRotation();

                MenuButtonService service = (MenuButtonService) target;
                WindowManager.LayoutParams wp = service.fullscreenWindow.params;
                // set starts as the orientation currently forced on the probe window. Only auto
                // keeps a value from this path, replacing it with -1, which means unspecified.
                int set = wp.screenOrientation;
                switch (v.getId()) {
                    // The fixed-rotation buttons name a display rotation of 0, 90, 180 or 270
                    // degrees.
                    case R.id.btn_rotate_0:
                        rot = 0;
                        break;
                    case R.id.btn_rotate_1:
                        rot = 1;
                        break;
                    case R.id.btn_rotate_2:
                        rot = 2;
                        break;
                    case R.id.btn_rotate_3:
                        rot = 3;
                        break;
                    case R.id.btn_rotate_auto:
                        rot = -1;
                        set = -1;
                        break;
                    case R.id.btn_rotate_l:
                        // Adding 3 is one quarter turn the other way modulo 4. For example,
                        // rotation 1 with the r button gives 4, which folds to 0.
                        rot++;
                        break;
                    case R.id.btn_rotate_r:
                        rot += 3;
                        break;
                    case R.id.btn_rotate_t:
                        rot += 2;
                        break;
                    default:
                        break;
                }

                // maps the display rotation to a screen orientation
                if (rot != -1) {
                    // rot is at most 3 + 3 = 6, so the modulo folds it back into 0..3. For
                    // example, current rotation 3 plus t gives 5, which becomes 1, which maps to
                    // landscape.
                    int r2 = rot % 4;

                    switch (r2) {
                        case 2:
                            // These are the ActivityInfo orientation values: 9 is reverse
                            // portrait, 0 landscape, 8 reverse landscape and 1 portrait.
                            set = 9;
                            break;

                        case 1:
                            set = 0;
                            break;

                        case 3:
                            set = 8;
                            break;

                        case 0:
                            set = 1;
                            break;
                    }
                }
                wp.screenOrientation = set;
                service.fullscreenWindow.updateLayout();
                // attaches the probe window while an orientation is forced, and removes it after
                // auto when no other setting needs it
                service.refreshOverlays();
                service.refreshButtons();
                return;
            }
            case 2: {
                BaseActivity activity2 = (BaseActivity) this.target;
                // Opens the optimize screen first, then dismisses the AcsInfoDialog that holds
                // this listener.
                Intent intent = new Intent(activity2, OptimizeActivity.class);
                activity2.startActivity(intent);
                AcsInfoDialog dialog3 = ((AcsInfoDialog) this.source);
                dialog3.dismiss();
                return;
            }
            case 3: {
                BaseApp baseApp = (BaseApp) (this.target);
                // The store page is chosen by the package name of the info item the dialog shows.
                String str = (((InfoItemDialog) this.source).info).packageName;
                baseApp.navigator.openStorePage(str);
                return;
            }
            case 4: {
                JSubsActivity activity = (JSubsActivity) this.source;
                AlertMessageDialog dialog = activity.confirmDialog;
                BaseApp baseApp = activity.app;
                Segment item = (Segment) this.target;
                // Title and message are the locale texts for the segment's start and end values.
                String title = baseApp.getLocaleText(item.getStart());
                String message = activity.app.getLocaleText(item.getEnd());
                // The confirm dialog is shared by the activity. Its title resource and positive
                // listener are reset so values left by an earlier show don't carry over.
                dialog.titleRes = 0;
                dialog.title = title;
                dialog.message = message;
                dialog.positiveListener = null;
                dialog.show(activity);
                return;
            }
            case 5: {
                BaseApp app = (BaseApp) (this.target);
                String msg = (String) this.source;
                app.navigator.openStorePage(msg);
                return;
            }
            case 6: {
                SettingsFragment fragment = (SettingsFragment) (this.source);
                AppNavigator navigator = ((App) fragment.app).storeNavigator;
                RadioGroup group = (RadioGroup) (this.target);

                // The stored value is the position of the clicked view among the group's children.
                // A view that is not a direct child gives -1. saveState then persists the change.
                int index = group.indexOfChild(v);
                navigator.setIntField(group, index);
                fragment.activity.saveState();
                return;
            }
            default: {
                // Flipping ssPrefArea with XOR and then setting the target view's visibility from
                // the new value keeps the config and the UI in step.
                ScreenshotPanel screenshotPanel = (ScreenshotPanel) (this.source);
                BaseApp app = screenshotPanel.app;
                ((App) app).config.ssPrefArea ^= true;

                ((View) this.target).setVisibility(((App) app).config.ssPrefArea ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    /**
     * Each listener built this way creates its own ShareDialog(0) and shows it on kind 0.
     */
    public ClickAction(SessionHelper object_source) {
        this.kind = 0;
        this.source = object_source;
        this.target = new ShareDialog(0);
    }

    /**
     * For kind 5, the string is passed as the package name to openStorePage.
     */
    public ClickAction(BaseApp baseApp, String rateString) {
        this.kind = 5;
        this.target = baseApp;
        this.source = rateString;
    }
}
