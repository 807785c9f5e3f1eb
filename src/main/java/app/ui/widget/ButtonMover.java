/*
 * Measures the screen for the other overlays through a 1x1 window that cannot be touched or
 * focused. After BaseOverlay's pass, each layout pass reads the real screen size, system-bar and
 * cutout insets and the visible display frame. From these it derives the safe area, the window
 * insets and the usable size written into displayMetrics, which BaseOverlay's positioning reads.
 * When the frame is unusable, the stored geometry is discarded only if the rotation changed;
 * isStale tells BaseOverlay when to re-sync.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

import com.socdm.d.adgeneration.adresponse.CallbackDispatcher;

import app.menu.AppUtils;

import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public final class ButtonMover extends BaseOverlay {
    /**
     * Full screen size, using real metrics from SDK 26, refreshed on every layout pass.
     */
    public final DisplayMetrics screenMetrics = new DisplayMetrics();
    /**
     * Set by BaseOverlay after 10 unsettled passes; while it is set, isStale ignores the frame and
     * rotation and only checks attachment.
     */
    public boolean positionLocked = false;
    public final Rect safeArea = new Rect();
    /**
     * Last usable visible frame; empty means none is known for the current rotation.
     */
    public final Rect lastVisibleFrame = new Rect();
    public final Rect windowInsets = new Rect();
    public final Rect windowFrame = new Rect();
    public final Rect insetMargins = new Rect();
    /**
     * Rotation when lastVisibleFrame was taken; -1 after a reset, which matches no display
     * rotation.
     */
    public int savedRotation = -1;
    public final Rect systemInsets = new Rect();
    public int rotation = -1;
    public final DisplayMetrics realMetrics = new DisplayMetrics();
    /**
     * Supplied by the caller and rewritten in place on each pass, so any holder of the same
     * instance sees the new size.
     */
    public final DisplayMetrics displayMetrics;

    /**
     * A 1x1 window at the top-left corner with window animations off and jump-cut rotation; a
     * display listener is registered on the app's handler.
     */
    public ButtonMover(MenuButtonService actService, DisplayMetrics metrics) {
        super(actService, R.layout.gl_vo_mover, 1, 1);

        displayMetrics = metrics;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.type = AppUtils.overlayType(false);
        setInteractive(false);
        params.x = 0;
        params.y = 0;
        params.windowAnimations = 0;
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        ((DisplayManager) view.getContext().getSystemService(Context.DISPLAY_SERVICE))
                .registerDisplayListener(
                        new DisplayRotationListener(this), app.mainHandler);
    }

    @Override
    public final void onGlobalLayout() {
        // super runs first, so BaseOverlay's positioning in this pass uses the geometry stored by
        // the previous pass.
        super.onGlobalLayout();

        WindowManager wm = windowManager;
        DisplayMetrics screenDm = screenMetrics;
        int sdk = Build.VERSION.SDK_INT;

        if (sdk < 26) {
            wm.getDefaultDisplay().getMetrics(screenDm);
        } else {
            wm.getDefaultDisplay().getRealMetrics(screenDm);
        }

        Rect systemInsets = this.systemInsets;

        // On SDK 30 and up, systemInsets are the system-bar and cutout insets of the maximum
        // window metrics; on older SDKs they keep their previous values.
        if (sdk >= 30) {
            int typeMask = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
            android.view.WindowMetrics winMetrics = wm.getMaximumWindowMetrics();
            android.view.WindowInsets insets = winMetrics.getWindowInsets();
            android.graphics.Insets sysInsets = insets.getInsets(typeMask);
            systemInsets.top = CallbackDispatcher.getTopInset(sysInsets);
            systemInsets.left = CallbackDispatcher.getLeftInset(sysInsets);
            systemInsets.right = CallbackDispatcher.getRightInset(sysInsets);
            systemInsets.bottom = CallbackDispatcher.getBottomInset(sysInsets);
        }

        View overlayView = view;
        Rect windowFrame = this.windowFrame;
        overlayView.getWindowVisibleDisplayFrame(windowFrame);
        boolean frameValid = !windowFrame.isEmpty();
        // A frame whose top or left is at or below -9000, or that has no area, is treated as
        // invalid.
        if (frameValid) {
            if (windowFrame.top > -9000
                    && windowFrame.left > -9000
                    && windowFrame.width() > 0
                    && windowFrame.height() > 0) {
                Rect insetMargins = this.insetMargins;
                if (sdk >= 30) {
                    int frameWidth = windowFrame.width();
                    int frameHeight = windowFrame.height();
                    Display display = wm.getDefaultDisplay();
                    DisplayMetrics realDm = realMetrics;
                    display.getRealMetrics(realDm);
                    insetMargins.setEmpty();
                    android.view.WindowMetrics winMetrics = wm.getMaximumWindowMetrics();
                    android.view.WindowInsets insets = winMetrics.getWindowInsets();
                    android.graphics.Insets statusBarInsets =
                            insets.getInsets(WindowInsetsCompat.Type.systemBars()
                                    | WindowInsetsCompat.Type.displayCutout());
                    // Available size is the real size minus the full bar and cutout insets, so any
                    // excess in the frame shows which insets it does not include.
                    int availableWidth = realDm.widthPixels - CallbackDispatcher.getLeftInset(statusBarInsets)
                            - CallbackDispatcher.getRightInset(statusBarInsets);
                    int availableHeight = realDm.heightPixels - CallbackDispatcher.getTopInset(statusBarInsets)
                            - CallbackDispatcher.getBottomInset(statusBarInsets);
                    int[] insetTypes = {
                            WindowInsetsCompat.Type.navigationBars(),
                            WindowInsetsCompat.Type.displayCutout(),
                            WindowInsetsCompat.Type.statusBars(),
                            WindowInsetsCompat.Type.captionBar(),
                            Build.VERSION.SDK_INT >= 34 ? android.view.WindowInsets.Type.systemOverlays() : 0
                    };
                    // Try every combination of inset types to find the insets that explain the frame size
                    int outerIdx = 0;
                    // The loops visit all 31 non-empty subsets of the five types, from single
                    // types up to all five. applyInsets overwrites the result on every exact
                    // match, so the last matching subset in this order wins. Below SDK 34 the
                    // fifth entry is 0 and adds nothing.
                    while (outerIdx < 5) {
                        applyInsets(insets, frameWidth, availableWidth, insetMargins,
                                frameHeight, availableHeight, insetTypes[outerIdx]);
                        int innerIdx = outerIdx + 1;
                        while (innerIdx < 5) {
                            int outer = insetTypes[outerIdx];
                            int inner = insetTypes[innerIdx];
                            applyInsets(insets, frameWidth, availableWidth, insetMargins,
                                    frameHeight, availableHeight, outer | inner);
                            int nested1 = innerIdx + 1;
                            while (nested1 < 5) {
                                int a = insetTypes[outerIdx],
                                    b = insetTypes[innerIdx],
                                    c = insetTypes[nested1];
                                applyInsets(insets, frameWidth, availableWidth,
                                        insetMargins, frameHeight, availableHeight,
                                        a | b | c);
                                int nested2 = nested1 + 1;
                                while (nested2 < 5) {
                                    int d = insetTypes[outerIdx],
                                        e = insetTypes[innerIdx],
                                        f = insetTypes[nested1],
                                        g = insetTypes[nested2];
                                    applyInsets(insets, frameWidth, availableWidth,
                                            insetMargins, frameHeight, availableHeight,
                                            d | e | f | g);
                                    int nested3 = nested2 + 1;
                                    while (nested3 < 5) {
                                        int h = insetTypes[outerIdx],
                                            i = insetTypes[innerIdx],
                                            j = insetTypes[nested1],
                                            k = insetTypes[nested2],
                                            l = insetTypes[nested3];
                                        applyInsets(insets, frameWidth, availableWidth,
                                                insetMargins, frameHeight, availableHeight,
                                                h | i | j | k | l);
                                        nested3++;
                                    }
                                    nested2++;
                                }
                                nested1++;
                            }
                            innerIdx++;
                        }
                        outerIdx++;
                    }
                }
                savedRotation = getRotation2();
                lastVisibleFrame.set(windowFrame);
                windowInsets.set(insetMargins);
                Rect safeArea = this.safeArea;
                // safeArea is in frame-relative coordinates: a 1080x2340 frame with insets top 80
                // and bottom 130 and no side insets gives (0, 80, 1080, 2210).
                safeArea.set(lastVisibleFrame);
                safeArea.top = windowInsets.top;
                safeArea.left = windowInsets.left;
                safeArea.right = lastVisibleFrame.width() - windowInsets.right;
                safeArea.bottom = lastVisibleFrame.height() - windowInsets.bottom;
                displayMetrics.widthPixels = lastVisibleFrame.width();
                displayMetrics.heightPixels = lastVisibleFrame.height();
            } else {
                frameValid = false;
            }
        }

        if (!frameValid) {
            windowFrame.setEmpty();
            // Only a rotation change discards the last good frame; otherwise displayMetrics keeps
            // that frame's size.
            if (savedRotation != getRotation2()) {
                safeArea.setEmpty();
                lastVisibleFrame.setEmpty();
                windowInsets.setEmpty();
                savedRotation = -1;
                if (sdk >= 30) {
                    Display display = wm.getDefaultDisplay();
                    // Real size minus systemInsets: 1080x2400 with top 80 and bottom 48 gives
                    // 1080x2272.
                    display.getRealMetrics(displayMetrics);
                    displayMetrics.widthPixels -= systemInsets.left + systemInsets.right;
                    displayMetrics.heightPixels -= systemInsets.top + systemInsets.bottom;
                } else {
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                }
                rotation = getRotation2();
            } else {
                displayMetrics.widthPixels = lastVisibleFrame.width();
                displayMetrics.heightPixels = lastVisibleFrame.height();
                rotation = getRotation2();
            }
        } else {
            rotation = getRotation2();
        }
    }

    /**
     * Stale when detached or, unless positionLocked is set, when there is no frame or it was taken
     * at another rotation.
     */
    public final boolean isStale() {
        if (positionLocked) {
            return !view.isAttachedToWindow();
        }
        return (lastVisibleFrame.isEmpty() || savedRotation != getRotation2()) || !view.isAttachedToWindow();
    }

    /**
     * Each axis is handled separately, and only when the frame is wider or taller than the
     * available size. Insets are taken only when they exactly fill the gap: frame width 2280,
     * available 2160, left 120 and right 0 give 2160+120=2280, so left becomes 120 and right 0.
     */
    public static void applyInsets(android.view.WindowInsets insets, int width, int availableWidth,
            Rect result, int height, int availableHeight, int insetType) {
        android.graphics.Insets bars = insets.getInsets(insetType);
        if (width > availableWidth) {
            int barWidth = bars.left + bars.right;
            if (availableWidth + barWidth == width) {
                result.left = bars.left;
                result.right = bars.right;
            }
        }
        if (height > availableHeight) {
            int barHeight = bars.top + bars.bottom;
            if (availableHeight + barHeight == height) {
                result.top = bars.top;
                result.bottom = bars.bottom;
            }
        }
    }
}
