/*
 * Keeps one overlay window that a service adds through the WindowManager, and places it from a
 * shared PanelController held in state. The constructor inflates the view and builds translucent
 * params. attach and detach add and remove the window and register it for layout callbacks, and
 * updateLayout pushes changed params. On each layout pass, onGlobalLayout re-syncs with the
 * ButtonMover host, seeds or restores a packed x/y position from a PreferenceStore, and finally
 * clamps the window to the host's screen bounds. show, dismiss and destroy only flip active and
 * post AnimationAction codes to the app's handler.
 */
package app.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import app.accessibility.AccessHelperService;
import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.SessionHelper;
import app.prefs.PreferenceStore;
import app.touch.OverlaySettings;
import app.touch.PositionAccessor;
import common.Destroyable;
import common.SafeRunnable;

import java.lang.reflect.Field;

import elsaren.menubutton.keep.ConfigService;

public abstract class BaseOverlay implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener, View.OnKeyListener, View.OnClickListener, Destroyable {
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params;
    public final Service service;
    public final BaseApp app;
    public final View view;
    /**
     * Shared panel state, null until assigned; the position, layout and flag methods below return
     * without effect while it is null.
     */
    public PanelController state = null;
    /**
     * Set only after a successful addView and cleared only after a successful removeView, so
     * repeated attach or detach calls are no-ops.
     */
    public boolean attached;
    /**
     * Prebuilt actions with codes 1 and 2; show, dismiss and destroy instead post new actions with
     * codes 4, 3 and 0.
     */
    public final AnimationAction showTask = new AnimationAction(this, 1);
    public final AnimationAction hideTask = new AnimationAction(this, 2);
    /**
     * Set by restorePosition and cleared only when onGlobalLayout reaches its clamping stage;
     * while it is true, isReady is false, so clampToScreen does nothing.
     */
    public boolean firstLayout = true;
    /**
     * Written by setInteractive; on SDK 26 and up it makes shouldLimit true, which switches
     * clampToScreen to screenMetrics without insets.
     */
    public boolean interactive = false;
    public boolean active;
    /**
     * Counts layout passes that found a rotation change or a stale host; restorePosition resets it
     * and at 10 the host is locked.
     */
    public int layoutCount = 0;
    public final ObjectAnimator showAnimator;
    public final ObjectAnimator hideAnimator;

    /**
     * Flags start at 0 with the given size; ButtonMover replaces gravity, flags and type after
     * this constructor returns.
     */
    public BaseOverlay(Service service, int layoutId, int width, int height) {
        this.service = service;
        app = (BaseApp) service.getApplication();
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(service).inflate(layoutId, null);

        params = new WindowManager.LayoutParams(
                width, height,
                AppUtils.overlayType(true),
                0,
                PixelFormat.TRANSLUCENT);
        params.dimAmount = 0;
        params.horizontalMargin = 0;
        params.verticalMargin = 0;

        // All three listeners are this object, so touch, key and click events reach the final
        // handlers below.
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        view.setOnClickListener(this);

        // The end listeners get code 0 for the show fade and 1 for the hide fade.
        showAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        showAnimator.addListener(new AnimationEndListener(this, 0));
        hideAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        hideAnimator.addListener(new AnimationEndListener(this, 1));

        // Both fades run with zero duration, so alpha changes at once but the AnimationEndListener
        // callbacks still fire on end.
        showAnimator.setDuration(0);
        hideAnimator.setDuration(0);
    }

    /**
     * The layout listener is registered only after addView succeeds, so onGlobalLayout never runs
     * for a failed attach; on failure the error is logged, attached stays false and a later call
     * can retry.
     */
    public final void attach() {
        if (attached) return;

        try {
            windowManager.addView(view, params);
            attached = true;
            view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * The base returns false, so in this class updatePosition is true only when a saved offset is
     * set.
     */
    public boolean shouldShow(boolean animate) {
        return false;
    }

    public void onShow() {}

    public void onHide() {}

    public void onMove() {}

    public void onAttach() {}

    public void onOutsideTouch() {}

    public void onDetach() {}

    /**
     * Decides whether a saved offset or shouldShow asks for a move. When animate is true it also
     * stores the offset under a per-orientation "VOB" key, clears the saved values and runs
     * pendingTask.
     */
    public final boolean updatePosition(boolean animate) {
        boolean bonus;

        final PanelController s = state;
        if (s == null) return false;

        String vobKey = "VOB";
        final SessionHelper attr = s.loader;
        final PanelController menu = (PanelController) attr.context;
        boolean touchedEdge = shouldShow(animate);
        int savedX = s.savedX.getValue();
        int savedY = s.savedY.getValue();
        // -99999 marks an unset offset
        if (savedX != -99999 || savedY != -99999) {
            if (animate) {
                if ("com.example.scrollhelper".equals(app.getPackageName())) {
                    // The store is written only when attr.adCache exists and isListed is false for
                    // the current tag.
                    boolean e = attr.adCache != null && !attr.isListed(attr.buildTag());
                    if (e) {
                        DisplayMetrics dm = menu.host.displayMetrics;
                        int w = dm.widthPixels;
                        int h = dm.heightPixels;
                        int cw = view.getWidth();
                        int ch = view.getHeight();
                        // Here the saved offset is relative to the screen centre: with a 1080x2400
                        // screen, a 100x100 view, savedX 50 and savedY -200, the stored x is
                        // 50+540-50=540 and y is -200+1200-50=950.
                        long result = SessionHelper.packLong(savedX + (w / 2 - cw / 2), savedY + (h / 2 - ch / 2));
                        // The same packed value goes under one key for each orientation that
                        // orientationPair returns for activeSlot.
                        for (int orientation : SessionHelper.orientationPair(menu.activeSlot)) {
                            ((PreferenceStore) attr.adCache).put(SessionHelper.buildKey(orientation, vobKey, (String) attr.suffix), result);
                        }
                    }
                }
                else if(attr.adCache != null && !attr.isListed(attr.buildTag())) {
                    long result = SessionHelper.packLong(savedX, savedY);
                    for (int orientation : SessionHelper.orientationPair(menu.activeSlot)) {
                        ((PreferenceStore) attr.adCache).put(SessionHelper.buildKey(orientation, vobKey, (String) attr.suffix), result);
                    }
                }
                // Both saved coordinates are cleared only after they have been stored.
                s.clearSavedX.reset();
                s.clearSavedY.reset();
            }
            // A saved offset counts as a move request whatever shouldShow returned.
            bonus = true;
        } else {
            bonus = touchedEdge;
        }

        // pendingTask runs only on the animated path; restorePosition's call with false only
        // decides.
        if (animate && bonus) {
            s.pendingTask.run();
        }
        return bonus;
    }

    /**
     * Works only under AccessHelperService; x and y are captured now, so later moves before the
     * handler runs do not change what CachePutAction stores.
     */
    public final void savePosition() {
        if (service instanceof AccessHelperService) {
            final PanelController s = state;
            if (s == null) return;
            final int x = params.x;
            final int y = params.y;
            final String key = s.loader.buildTag();
            ((AccessHelperService) service).postToHandler(new CachePutAction(s, key, x, y));
        }
    }

    /**
     * Reloads placement for the current rotation. After the orientation check, every path ends
     * with pendingX and pendingY equal to params and a call to onMove. The window pauses when a
     * saved offset is pending or no stored entry is found; otherwise params take the stored packed
     * value.
     */
    public final void restorePosition() {
        int defaultOrientation;

        // Set before any early return, so the next layout pass is treated as a first layout even
        // when nothing is restored.
        firstLayout = true;

        PanelController s = state;
        if (s == null) return;
        final SessionHelper ms = s.loader;
        final WindowManager.LayoutParams lp = params;
        // pendingSlot is compared with Configuration.orientation, not with the display rotation
        // stored in activeSlot below.
        if (s.pendingSlot != ((defaultOrientation = service.getResources().getConfiguration().orientation))) return;

        s.activeSlot = getRotation2();
        // Resetting the counter and the lock lets the 10-pass limit in onGlobalLayout start over
        // after each restore.
        layoutCount = 0;
        s.host.positionLocked = false;
        final ConfigService config = ((PositionAccessor) ms.application).service.configService;
        ms.adCache = config.db();
        ms.suffix = config.pack();

        s.visible = false;
        s.animating = updatePosition(false);
        if (s.animating) {
            pause();
        } else {
            // The tag key is tried first, then the slot's "VOB" key when suffix is non-empty; str
            // ends null when neither is listed or there is no store.
            String str = null;
            if (ms.adCache != null) {
                str = ms.buildTag();
                if (!ms.isListed(str)) {
                    if (!TextUtils.isEmpty((String) ms.suffix)) {
                        str = SessionHelper.buildKey(((PanelController) ms.context).activeSlot, "VOB", null);
                        if (!ms.isListed(str)) {
                            str = null;
                        }
                    } else {
                        str = null;
                    }
                }
            }
            s.visible = !TextUtils.isEmpty(str);
            if (s.visible) {
                // x is stored in the low 32 bits, y in the high 32 bits
                long position;
                if (ms.adCache == null) position = 0L;
                else position = TextUtils.isEmpty(str) ? 0L : ((PreferenceStore) ms.adCache).getLong(str, 0L);
                // For x=200 and y=300 the stored long is 300<<32 | 200 = 1288490189000; the int
                // cast gives 200 and the shift gives 300.
                lp.x = (int) position;
                lp.y = (int) (position >> 32);
            } else {
                pause();
            }
        }
        s.pendingX = lp.x;
        s.pendingY = lp.y;
        onMove();
    }

    /**
     * Before attach this does nothing, since addView applies the current params anyway.
     */
    public final void updateLayout() {
        if (!attached) return;

        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    @Override
    public void onGlobalLayout() {
        int[] pos;

        PanelController s = state;
        if (s == null) return;

        pos = s.location;
        final ButtonMover mover = s.host;

        // Up to SDK 29, location becomes the window origin on screen: a view at (120, 80) with
        // params (100, 50) gives (20, 30). clampToScreen uses it there as a negative bound.
        if (Build.VERSION.SDK_INT <= 29) {
            view.getLocationOnScreen(pos);
            pos[0] -= params.x;
            pos[1] -= params.y;
        }

        boolean rotationChanged = getRotation2() != s.activeSlot;
        // Once 10 such passes lock the host, isStale only reports detachment, so this branch stops
        // repeating unless the rotation itself differs.
        if (rotationChanged || mover.isStale()) {
            layoutCount++;
            if (layoutCount >= 10) {
                mover.positionLocked = true;
            }
            if (rotationChanged) {
                restorePosition();
                pause();
            }
            // The host is attached if needed, and both windows are relaid out so the host's
            // metrics refresh.
            mover.attach();
            mover.updateLayout();
            updateLayout();
            return;
        }

        // updatePosition(true) stores the saved offset and runs pendingTask, then restorePosition
        // reads it back with animating cleared.
        if (firstLayout && s.animating && updatePosition(true)) {
            s.animating = false;
            restorePosition();
            pause();
            updateLayout();
            return;
        }

        // With no stored entry found, a default position inside the usable area is stored under
        // the tag, and restorePosition then loads it.
        if (firstLayout && !s.visible) {
            final SessionHelper ms = s.loader;
            if (ms.adCache != null) {
                int w = view.getWidth();
                int h = view.getHeight();
                final PanelController menu = (PanelController) ms.context;
                final ButtonMover panel = menu.host;
                final Rect frame = panel.safeArea;
                final Rect totalInsets = panel.systemInsets;
                final DisplayMetrics dm = panel.displayMetrics;
                int l = frame.left;
                int t = frame.top;
                int r = frame.right;
                int b = frame.bottom;
                // An empty safe area falls back to the full display size.
                if (frame.isEmpty()) {
                    l = 0;
                    t = 0;
                    r = dm.widthPixels;
                    b = dm.heightPixels;
                }
                final boolean overlayMode = ((OverlaySettings) ms.settings).isFullScreen();
                // In full-screen mode the bounds are the real screen minus system insets; up to
                // SDK 29 displayMetrics supplies the size instead.
                if (overlayMode) {
                    l = totalInsets.left;
                    t = totalInsets.top;
                    DisplayMetrics overlayDm = panel.screenMetrics;
                    int overlayScreenWidth = overlayDm.widthPixels;
                    int overlayScreenHeight = overlayDm.heightPixels;
                    if (Build.VERSION.SDK_INT <= 29) {
                        overlayScreenWidth = dm.widthPixels;
                        overlayScreenHeight = dm.heightPixels;
                    }
                    r = overlayScreenWidth - totalInsets.right;
                    b = overlayScreenHeight - totalInsets.bottom;
                }
                // Inverted bounds collapse to a point; subtracting the view size then turns r and
                // b into the largest top-left coordinates.
                if (b < t) {
                    b = t;
                }
                if (r < l) {
                    r = l;
                }
                r -= w;
                b -= h;
                long minPanelY;
                // Both values are percentages of the range: with t=100, b=2200 and 25, y is
                // 2100*0.25+100=625; slideInTransition sets x the same way.
                final float mrY = menu.slideOutTransition.getValue() / 100f;
                minPanelY = (int) ((b - t) * mrY + t);
                long minPanelX;
                final float mrX = menu.slideInTransition.getValue() / 100f;
                minPanelX = (int) ((r - l) * mrX + l);
                long position = SessionHelper.packLong((int) minPanelX, (int) minPanelY);
                ((PreferenceStore) ms.adCache).put(ms.buildTag(), position);
            }
            restorePosition();
            pause();
            updateLayout();
            return;
        }

        if (firstLayout) {
            firstLayout = false;
        }
        // Clearing dirty lets updatePrivateFlags turn the move animation back on unless
        // state.locked is set.
        s.dirty = false;
        updatePrivateFlags();

        if (clampToScreen()) {
            updateLayout();
        }
    }

    @Override
    public final void destroy() {
        // Posts code 0 whether or not the overlay was active.
        active = false;
        post(new AnimationAction(this, 0));
    }

    public final boolean shouldLimit() {
        return interactive && (Build.VERSION.SDK_INT >= 26);
    }

    /**
     * Move animation is allowed only when state is neither locked nor dirty, and pause sets dirty
     * to turn it off. The reflective write is skipped silently if the field cannot be read or set;
     * SDK 34 and up also use the public setter.
     */
    public final void updatePrivateFlags() {
        final WindowManager.LayoutParams p = params;
        if (state == null) return;

        boolean move = !state.locked && !state.dirty;

        // Toggles the window's move animation through the hidden privateFlags field
        try {
            final Field f = p.getClass().getField("privateFlags");
            int fl = (int) f.get(p);
            if (move) {
                fl &= ~0x00000040;
            } else {
                fl |= 0x00000040;
            }
            f.set(p, fl);
        } catch (Throwable ignored) {
        }
        if (Build.VERSION.SDK_INT >= 34) {
            p.setCanPlayMoveAnimation(move);
        }
    }

    /**
     * Returns true and writes params only when clamping changes the position. Without shouldLimit,
     * a 1080-wide display, a 100-wide view and zero side insets clamp x=1050 to 980.
     */
    public final boolean clampToScreen() {
        long pos;

        PanelController s = state;
        if (s == null || !isReady()) return false;

        int x = params.x;
        int y = params.y;
        long before = SessionHelper.packLong(x, y);

        final ButtonMover mover = s.host;
        int w = view.getWidth();
        int h = view.getHeight();

        Rect fr = mover.windowInsets;
        PanelController mc = state;
        if (mc == null) {
            pos = 0;
        } else {
            boolean fb = !shouldLimit();
            final DisplayMetrics dm;
            int l = 0;
            int t = 0;
            if (fb) {
                l = fr.left;
                t = fr.top;
            }
            int pf = 0;

            // pf is 1 only with shouldLimit on SDK 26 to 29, since shouldLimit already requires
            // 26.
            if (!shouldLimit() || Build.VERSION.SDK_INT > 29) {
                pf = 0;
            } else {
                pf = 1;
            }
            if (pf != 0) {
                l = -mc.location[0];
                t = -mc.location[1];
            }
            if (shouldLimit()) {
                dm = mover.screenMetrics;
            } else {
                dm = mover.displayMetrics;
            }
            int r = dm.widthPixels - w;
            int b = dm.heightPixels - h;
            // With location (20, 30), l becomes -20 and r becomes 1080-100-20=960, shifting the
            // whole range into window coordinates.
            if (pf != 0) {
                r += l;
                b += t;
            }
            if (!shouldLimit()) {
                r -= fr.right;
                b -= fr.bottom;
            }
            if (r < l) {
                r = l;
            }
            if (b < t) {
                b = t;
            }
            pos = SessionHelper.packLong(AppUtils.clamp(x, l, r), AppUtils.clamp(y, t, b));
        }

        x = (int) pos;
        y = (int) (pos >> 32);
        final boolean changed = before != pos;
        if (changed) {
            params.x = x;
            params.y = y;
        }
        return changed;
    }

    /**
     * Posts code 4 only on the first call; repeats are ignored until dismiss or destroy clears
     * active.
     */
    public final void show() {
        if (active) return;

        active = true;
        post(new AnimationAction(this, 4));
    }

    public final void dismiss() {
        if (active) {
            active = false;
            post(new AnimationAction(this, 3));
        }
    }

    /**
     * The action is queued on app.mainHandler and runs later, not inside this call.
     */
    public final void post(SafeRunnable action) {
        app.mainHandler.post(action);
    }

    /**
     * Marks the state dirty and reapplies the flags, which turns off the window's move animation.
     */
    public final void pause() {
        PanelController s = state;
        if (s == null) return;
        s.dirty = true;
        updatePrivateFlags();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View widget) {
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View widget, int keyCode, KeyEvent e) {
        // Only key-down of home, back or escape dismisses and is consumed; the matching key-up and
        // other keys pass through.
        if (e.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View widget, MotionEvent e) {
        // Outside touches are reported but never consumed.
        if (e.getAction() != MotionEvent.ACTION_OUTSIDE) return false;
        onOutsideTouch();
        return false;
    }

    /**
     * On failure the error is logged and attached stays true, so a later detach can retry.
     */
    public final void detach() {
        final View v = view;
        if (!attached) return;

        try {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            windowManager.removeView(v);
            attached = false;
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Ready only after the first layout, with a measured view and with state, this display and the
     * host all at the same rotation and the host not stale.
     */
    public boolean isReady() {
        final PanelController s = state;
        if (s == null || view.getWidth() <= 0 || view.getHeight() <= 0 || firstLayout)
            return false;
        int r = getRotation2();
        if (s.activeSlot != r) return false;
        final ButtonMover m = s.host;
        if (m.rotation != r) return false;
        if (m.isStale()) return false;
        return true;
    }

    public final int getRotation2() {
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * The params are pushed before requestFocus, so the window is already focusable when the view
     * asks for focus.
     */
    public final void setFocusable(boolean focusable) {
        final View v = view;
        final WindowManager.LayoutParams p = params;
        if (focusable) {
            p.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            updateLayout();
            v.requestFocus();
        } else {
            p.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            updateLayout();
            v.clearFocus();
        }
    }

    /**
     * interactive is stored first so shouldLimit follows it. On SDK 30 and up the cutout mode is
     * always when interactive and never otherwise.
     */
    public final void setInteractive(boolean flag) {
        interactive = flag;
        final WindowManager.LayoutParams p = params;
        if (flag) {
            if (Build.VERSION.SDK_INT >= 26) {
                p.flags |= 0xc000200;
            }
        } else {
            p.flags &= 0xf3fffdff;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            p.layoutInDisplayCutoutMode = flag ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        if (Build.VERSION.SDK_INT < 26) {
            p.flags &= ~0x00000200;
        }
    }
}
