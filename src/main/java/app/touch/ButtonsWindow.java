/*
 * Runs the floating strip of menu buttons: a LinearLayout in a WRAP_CONTENT overlay that can be
 * shifted by offsets and narrowed to one "compact" button and back. snapToSelected toggles the
 * selection and moves the window so the chosen button stays on screen where it was, then hands
 * position and selection to a PreferenceSaver. onMove reads the selection back from the preference
 * store and calls refreshButtons, which hides the unselected buttons and sizes the rest.
 * selectedIdx must be set before refreshButtons runs, and savedX/savedY hold the base position
 * that snapToSelected and storePosition keep in step with params.
 */
package app.touch;

import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dispatch.LifecycleRunnable;
import app.menu.SessionHelper;
import app.prefs.PreferenceStore;
import app.ui.widget.ButtonBackgroundDrawable;
import app.ui.widget.ButtonMover;
import app.ui.widget.PanelController;

import com.socdm.d.adgeneration.adresponse.CallbackDispatcher;

import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.keep.ConfigService;
import elsaren.menubutton.service.MenuButtonService;

import net.grandcentrix.tray.core.AbstractTrayPreference;

import platformcompat.SdkCompat;

public final class ButtonsWindow extends BaseServiceView implements OverlaySettings {
    public final int marginPx;
    public final LinearLayout buttonLayout;
    public final ButtonBackgroundDrawable tracker;
    public final ButtonTouchHandler touchHandler;
    public final LinkClickListener hideTask2;
    public ButtonModel buttonModel;
    public int offsetX = 0;
    public int offsetY = 0;
    public final RepeatRunnable reposition = new RepeatRunnable(this, 0);
    public int selectedIdx = -1;
    public int savedX = 0;
    public int savedY = 0;
    public boolean dragging = false;
    public View targetView, handleView;
    public final LayoutRefresher serviceTask = new LayoutRefresher(this, 1);

    public ButtonsWindow(final MenuButtonService buttonService, final ButtonMover mover) {
        super(buttonService, R.layout.vo_buttons, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable and not touch-modal, so touches outside the button area and key input
        // reach the windows below.
        this.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        state = new PanelController(ButtonsWindow.this, mover, new CallbackDispatcher(19), new PositionAccessor(buttonService, 0));
        state.slideInTransition = new SdkCompat(27);
        state.slideOutTransition = new CallbackDispatcher(20);
        state.savedX = new PositionAccessor(buttonService, 1);
        state.savedY = new PositionAccessor(buttonService, 2);
        state.clearSavedX = new PositionAccessor(buttonService, 3);
        state.clearSavedY = new PositionAccessor(buttonService, 4);
        state.pendingTask = new LifecycleRunnable(buttonService, 13);
        state.locked = true;
        updatePrivateFlags();
        final WindowManager.LayoutParams p = params;
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.dimAmount = 0;
        p.horizontalMargin = 0;
        p.verticalMargin = 0;


        this.buttonLayout = (LinearLayout) view;
        // Ten density-independent pixels, cast down; at density 2.75 this gives 27.5, stored as
        // 27.
        this.marginPx = (int) (10 * buttonService.getResources().getDisplayMetrics().density);

        this.tracker = new ButtonBackgroundDrawable(true);
        App app = (App) this.app;
        app.applyButtonColors(this.tracker);
        this.touchHandler = new ButtonTouchHandler(this, buttonService);
        this.hideTask2 = new LinkClickListener(0);
    }

    /**
     * A selectedIdx of -1 (or any negative value) means the full strip is shown.
     */
    public final boolean hasSelection() {
        return selectedIdx >= 0;
    }

    public final void moveByOffset() {
        final WindowManager.LayoutParams p = params;
        final int lastx = p.x;
        final int lasty = p.y;
            p.x += offsetX;
            p.y += offsetY;
            // clampToScreen may undo part or all of the offset, which is what the comparison below
            // detects.
            clampToScreen();
        // 画面端で動けなくなったら位置を保存する
        if (lastx == p.x && lasty == p.y) {
            storePosition(lastx, lasty);
            savePosition();
        } else {
            updateLayout();
            // The window moved, so a follow-up RepeatRunnable is posted on the main handler rather
            // than saving yet.
            app.mainHandler.post(new RepeatRunnable(this, 1));
        }
    }
    // 位置情報の格納場所切り替え
    public final void storePosition(int lastx, int lasty) {
        // X is kept unless there is no selection, btnFit is on and the strip is horizontal.
        if (hasSelection() || !((App)app).config.btnFit || buttonLayout.getOrientation() == LinearLayout.VERTICAL) {
            savedX = lastx;
        }
        // 未選択で横長領域維持の設定が ON かつ縦並びなら Y座標変更なし
        if (!hasSelection() && ((App)app).config.btnFit && buttonLayout.getOrientation() == LinearLayout.VERTICAL) {
        } else {
            savedY = lasty;
        }
    }

    /**
     * Whether the window's move animation can be switched off (setCanPlayMoveAnimation).
     */
    public final boolean canUseFlags() {
        // 34 is Android 14; on older releases isReady falls back to its own check while dragging.
        return Build.VERSION.SDK_INT >= 34;
    }

    @Override
    public final boolean isFullScreen() {
        // The buttons may move over the system bars (moveExp), so the whole screen is their area.
        return shouldLimit();
    }

    // final //////////////////////////////////////////

    @Override
    public final boolean isReady() {
        // Below 34, a drag with no selection reports not ready while the window still sits at the
        // position pending in state; a null state also reports false.
        if (!canUseFlags() && dragging && !hasSelection()) {
            if (state == null) return false;
            if (state.pendingX == params.x && state.pendingY == params.y) {
                return false;
            }
        }
        return super.isReady();
    }

    @Override
    public final boolean shouldShow(boolean notify) {
        if (state != null) {
            MenuButtonService service = (MenuButtonService) this.service;
            ConfigService cs = service.configService;
            // -99999 is the value written back below, so either field differing from its reset
            // value means a compact choice is waiting.
            if (cs.compact != null || cs.compactIdx != -99999) {
                if (notify) {
                    // 設定する。
                    SessionHelper loader = state.loader;
                    int compactIdx = cs.compactIdx;
                    if (loader.adCache != null) {
                        // The same compact index is stored under the key of every id that
                        // orientationPair returns for the active slot.
                        int[] ids = SessionHelper.orientationPair(((PanelController) loader.context).activeSlot);
                        for (int i = 0; i < ids.length; i++) {
                            String key = SessionHelper.buildKey(ids[i], "COI", (String) loader.suffix);
                            ((PreferenceStore) loader.adCache).put(key, compactIdx);
                        }
                    }
                    // 初期化する。
                    cs = service.configService;
                    cs.compact = null;
                    cs.compactIdx = -99999;
                }
                // Returns true even when notify is false, in which case the pending values stay
                // for a later call.
                return true;
            }
        }
        // Also reached when state is null, whatever the pending values are.
        return false;
    }

    @Override
    public final void onMove() {
        if (state == null) return;
        // The current window position becomes the base for later snaps and saves.
        this.savedX = this.params.x;
        this.savedY = this.params.y;
        SessionHelper loader = state.loader;
        AbstractTrayPreference store = (PreferenceStore) loader.adCache;
        int idx = -1;
        if (store != null) {
            // Reads the stored compact index for the active slot; a missing key or a null store
            // leaves -1, so no button is selected.
            idx = store.getInt(SessionHelper.buildKey(((PanelController) loader.context).activeSlot, "COI", (String) loader.suffix), -1);
        }
        this.selectedIdx = idx;
        refreshButtons();
    }

    /**
     * Hands serviceTask (a LayoutRefresher) to the service to run.
     */
    @Override
    public final void onDetach() {
        ((MenuButtonService) this.service).runTask(this.serviceTask);
    }

    /**
     * 選択や、各種レイアウト設定を適用する
     */
    public final void refreshButtons() {
        // 選択されたボタンがコンパクト動作でなくなっていれば選択を解除する
        boolean containCompactButton = true;
        if (hasSelection()) {
            // An index beyond the child count keeps containCompactButton true, so the layout is
            // refreshed with that selection.
            if (0 <= selectedIdx && selectedIdx < buttonLayout.getChildCount()) {
                final ImageButton button = (ImageButton) buttonLayout.getChildAt(this.selectedIdx);
                ButtonModel bm = (ButtonModel) button.getTag();
                containCompactButton = bm != null && bm.use && bm.hasAction(ButtonAction.OTHER, OtherAction.COMPACT);
            }
            if (!containCompactButton) {
                // snapToSelected clears the selection and calls back into this method, so nothing
                // more is needed here.
                snapToSelected();
                return;
            }
        }
        final WindowManager.LayoutParams p = this.params;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        App app = (App) this.app;
        int buttonSize = app.getButtonSize();
        int buttonWidth = buttonSize;
        int buttonHeight = buttonSize;
        int buttons = buttonLayout.getChildCount();

        // With btnFit and no selection the strip spans the screen: portrait stretches the height,
        // otherwise the width, for both window and buttons.
        if (app.config.btnFit && !hasSelection()) {
            if (((MenuButtonService) this.service).configService.orient == Configuration.ORIENTATION_PORTRAIT) {
                buttonHeight = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            else {
                buttonWidth = WindowManager.LayoutParams.MATCH_PARENT;
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }

        final int selectIdx = selectedIdx;

        for (int idx = 0; idx < buttons; ++idx) {
            final View button = buttonLayout.getChildAt(idx);
            final ButtonModel bm = (ButtonModel) button.getTag();
            // Unused or untagged buttons are always GONE; used ones are hidden only when another
            // button is selected.
            if (bm != null && bm.use) {
                if (hasSelection() && idx != selectIdx) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.VISIBLE);
                }
            }
            else {
                button.setVisibility(View.GONE);
            }
            final LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams) button.getLayoutParams();
            bp.width = buttonWidth;
            bp.height = buttonHeight;
            button.setLayoutParams(bp);

            button.refreshDrawableState();
            button.postInvalidate();
        }

        buttonLayout.refreshDrawableState();
        buttonLayout.requestLayout();
        buttonLayout.postInvalidate();
    }

    /**
     * Toggles the selection: a selected strip is cleared and widened, an unselected one selects
     * the child equal to targetView. If no child matches targetView, selectedIdx stays -1 and no
     * shift is applied.
     */
    public final void snapToSelected() {
        if (state == null) return;
        final boolean snap = hasSelection();
        final int lastSelected = selectedIdx;
        selectedIdx = -1;
        int actualSelectedIdx = 0;
        final int buttons = buttonLayout.getChildCount();

        // まず選択状態に合わせたインデクスを求める
        if (snap) {
            // 選択状態にあるが、あえて選択をいったん解除する
            for (int i = 0, skipped = 0; i < buttons; ++i) {
                final ImageButton button = (ImageButton) buttonLayout.getChildAt(i);
                ButtonModel bm = (ButtonModel) button.getTag();
                if (lastSelected == i) {
                    // skipped counts used buttons before the selected one, i.e. its place among
                    // visible buttons.
                    actualSelectedIdx = skipped;
                    break;
                }
                if (bm != null && bm.use) {
                    ++skipped;
                }
            }
        }
        else {
            // 未選択状態だが、新しく選択する。
            for (int i = 0, skipped = 0; i < buttons; ++i) {
                final View button = (ImageButton) buttonLayout.getChildAt(i);
                ButtonModel bm = (ButtonModel) button.getTag();
                if (button == targetView) {
                    selectedIdx = i;
                    actualSelectedIdx = skipped;
                    break;
                }
                if (bm != null && bm.use) {
                    ++skipped;
                }
            }
        }

        // 実際のspをWindowManagerに適用
        final WindowManager.LayoutParams p = this.params;
        // Both directions start from the saved base position, not from where the window is now.
        p.x = savedX;
        p.y = savedY;

        App app = (App) this.app;
        if (!app.config.btnFit) {
            // 移動範囲を固定しない場合、選択状態に合わせてウィンドウ位置を補正する
            int diff = app.getButtonSize() * actualSelectedIdx * (snap ? -1 : 1);
            if (buttonLayout.getOrientation() == LinearLayout.VERTICAL) {
                savedY = p.y = savedY + diff;
            } else {
                savedX = p.x = savedX + diff;
            }
        }
        if (state != null) {
            // Recorded in state so isReady can tell whether the window has reached this position.
            state.pendingX = p.x;
            state.pendingY = p.y;
        }

        refreshButtons();
        // 選択と位置を保存する
        if (state != null) {
            // The PreferenceSaver stores the updated base position and selectedIdx (-1 after
            // clearing) under this tag.
            String key = state.loader.buildTag();
            ((MenuButtonService) service).runTask(new PreferenceSaver(state, key, savedX, savedY, selectedIdx));
        }
        // Configや描画への反映が終わったのでポーズする
        pause();
        // すべて終わったので反映
        updateLayout();
    }
}
