/*
 * Static helpers for the menu code: overlay and storage permission probes, accessibility service
 * detection, view tree walks, color and number utilities, receiver registration and error logging.
 * Several wrap platform calls so that a failure is logged through logError or mapped to a default
 * result instead of thrown. logError prints the trace and forwards it to Crashlytics.
 */
package app.menu;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;

import app.accessibility.ControlReceiver;
import common.Destroyable;
import elsaren.menubutton.service.MenuButtonService;

public abstract class AppUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Probes overlay access by adding a zero-size, non-focusable, non-touchable view with the
     * overlay window type and removing it at once. An exception at any step, including the
     * removal, yields false.
     */
    public static boolean canOverlay(Context context) {
        WindowManager wm = null;

        try {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            View view = new View(context);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, overlayType(false),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    , PixelFormat.TRANSPARENT);
            view.setLayoutParams(params);
            wm.addView(view, params);
            wm.removeView(view);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasStoragePermission(Context context) {
        // From API 33 the check is skipped and the result is true; below that, both read and write
        // external storage must be granted.
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }

        return (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Null is ignored, and a failing close is logged through logError instead of thrown.
     */
    public static void closeQuietly(Closeable con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    public static void collapseStatusBar(Context context) {
        // Calls the hidden StatusBarManager.collapsePanels by reflection; if the class lookup,
        // method lookup or call fails, the error is only logged.
        try {
            Object sbservice = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method showsb = statusbarManager.getDeclaredMethod("collapsePanels");
            showsb.invoke(sbservice);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    public static void destroyIfPresent(Destroyable v) {
        if (v != null) {
            v.destroy();
        }
    }

    /**
     * Prints the stack trace first, then reports to Crashlytics; an exception from Crashlytics is
     * printed and swallowed so logging itself does not throw.
     */
    public static void logError(Throwable th) {
        th.printStackTrace();
        try {
            FirebaseCrashlytics.getInstance().recordException(th);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Depth-first, pre-order search that returns the first CompoundButton at or under mainView. It
     * returns null when there is none, or when mainView is neither a button nor a group.
     */
    public static Object findCompoundButton(View mainView) {
        Object cb = null;
        if (CompoundButton.class.isInstance(mainView)) {
            cb = mainView;
        } else if (ViewGroup.class.isInstance(mainView)) {
            ViewGroup vg = (ViewGroup) mainView;
            for (int si = 0; si < vg.getChildCount(); si++) {
                cb = findCompoundButton(vg.getChildAt(si));
                if (cb != null) {
                    break;
                }
            }
        }
        return cb;
    }

    public static boolean isServiceEnabled(Context context) {
        return isAccessibilityServiceEnabled(context, new ComponentName(context, MenuButtonService.class));
    }

    public static boolean isAccessibilityServiceEnabled(Context context, ComponentName service) {
        // The setting is a colon-separated list of flattened component names, such as
        // pkg/.SvcA:other/.SvcB, and each entry is unflattened and compared to service. Unparsable
        // entries are skipped, and a null setting counts as no service enabled.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (enabledServices != null) {
            final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
            colonSplitter.setString(enabledServices);

            while (colonSplitter.hasNext()) {
                String componentNameString = colonSplitter.next();
                final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
                if (enabledService != null && enabledService.equals(service)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for times within the past 86,400,000 ms (24 hours), with both ends inclusive; a
     * future timestamp gives false.
     */
    public static boolean isWithinLastDay(long time) {
        long now = System.currentTimeMillis();
        long durationMs = 86_400_000L;
        return now - durationMs <= time && time <= now;
    }

    /**
     * Expects min <= max; because the min test runs first, swapped bounds return min for any value
     * below it.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static Object getOrNull(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Calls listener on view first and then recurses into each child in order, so a parent is
     * handled before its descendants; a null view is a no-op.
     */
    public static void clickAll(View view, View.OnClickListener listener) {
        if (view != null) {
            listener.onClick(view);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int len = vg.getChildCount();
                for (int i = 0; i < len; i++) {
                    clickAll(vg.getChildAt(i), listener);
                }
            }
        }
    }

    /**
     * Adds diff to each RGB channel and clamps the result to 0..255, keeping alpha, so a negative
     * diff darkens. Example: red 128, green 128, blue 240 with diff 32 gives 160, 160 and 255 (272
     * clamped).
     */
    public static int lighten(int argb, int diff) {
        int a = Color.alpha(argb);
        int r = Color.red(argb);
        int g = Color.green(argb);
        int b = Color.blue(argb);
        r = AppUtils.clamp(r + diff, 0, 255);
        g = AppUtils.clamp(g + diff, 0, 255);
        b = AppUtils.clamp(b + diff, 0, 255);
        return Color.argb(a, r, g, b);
    }

    public static void registerReceiverCompat(Context context, ControlReceiver receiver, IntentFilter filter, Handler handler) {
        // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets broadcasts from
        // other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, null, handler);
        }
    }

    /**
     * Changes only the descendants, not view itself. A leaf ImageView gets an opaque grey tint
     * when disabled and has its filter cleared when enabled.
     */
    public static void setEnabledRecursive(ViewGroup view, boolean enabled) {
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);

                child.setEnabled(enabled);
                if (child instanceof ViewGroup) {
                    setEnabledRecursive((ViewGroup) child, enabled);

                } else if (child instanceof ImageView) {
                    if (enabled) {
                        ((ImageView) child).clearColorFilter();
                    } else {
                        ((ImageView) child).setColorFilter(Color.argb(255, 88, 88, 88));
                    }
                }
            }
        }
    }

    public static void launchActivity(ContextWrapper context,
                                       String packageName, String className) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(packageName, className);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * From API 26 the result is TYPE_APPLICATION_OVERLAY whatever systemAlert is; older releases
     * pick system alert or system overlay by the flag.
     */
    public static int overlayType(boolean systemAlert) {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return systemAlert ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
