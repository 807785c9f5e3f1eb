/*
 * Holds the context, application and settings objects that the menu listeners cast back from its
 * fields, plus an optional ad cache and name suffix. Static helpers build string keys, pick
 * rotation pairs, pack two ints into one long and hide views by id. buildTag joins the suffix with
 * the panel's active slot using the key format.
 */
package app.menu;

import android.text.TextUtils;
import android.view.View;

import infolist.InfoLoader;
import app.prefs.PreferenceStore;
import app.touch.ButtonsWindow;
import app.touch.PositionAccessor;
import app.ui.widget.PanelController;


import elsaren.menubutton.MainActivity;

public final class SessionHelper {
    /**
     * When set, this must be a PreferenceStore; isListed reads it.
     */
    public Object adCache;
    /**
     * Must be a String or null, because buildTag casts it.
     */
    public Object suffix;
    /** the general tab's ads and info buttons (MainActivity form) */
    public Object adsFab, infoFab;
    public final Object settings;
    public final Object context;
    public final Object application;

    /**
     * This form stores the panel controller as context and the position accessor as application;
     * the callback argument is not kept.
     */
    public SessionHelper(ButtonsWindow buttonsWindow, PanelController tabLayout,
            com.socdm.d.adgeneration.adresponse.CallbackDispatcher function, PositionAccessor main) {
        this.settings = buttonsWindow;
        this.context = tabLayout;
        this.application = main;
    }

    public static void hideView(View viewToHide, int viewId) {
        View view = viewToHide.findViewById(viewId);
        if (view != null) {
            int hideVisibility = View.GONE;
            view.setVisibility(hideVisibility);
        }
    }

    /**
     * A null name becomes empty. For example, buildKey(2, "VOB", null) gives "VOB__2".
     */
    public static String buildKey(int banner, String entrySuffix, String activeName) {
        String nameToUse = activeName == null ? "" : activeName;
        return entrySuffix + "_" + nameToUse + "_" + banner;
    }

    /**
     * Rotations 1 and 3 give {1, 3}, and any other value gives {0, 2}. For example, 2 gives {0,
     * 2}.
     */
    public static int[] orientationPair(int i1) {
        if (i1 != 1 && i1 != 3) {
            return new int[]{0, 2};
        }
        return new int[]{1, 3};
    }

    /**
     * i1 fills the high 32 bits and i0 the low 32. The mask stops a negative i0 from
     * sign-extending over i1. For example, packLong(-1, 1) gives 0x00000001FFFFFFFF.
     */
    public static long packLong(int i0, int i1) {
        long result = (long) i1;
        long shifted = result << 32;
        long mask = 0xFFFFFFFFL;
        long value = mask & (long) i0;
        return shifted | value;
    }

    /**
     * Returns false when no cache is set or the name is null or empty.
     */
    public final boolean isListed(String rm) {
        if (this.adCache != null) {
            if (!TextUtils.isEmpty(rm)) {
                return ((PreferenceStore) this.adCache).contains(rm);
            }
        }
        return false;
    }

    /**
     * For example, with activeSlot 3 and suffix "x" this gives "VOB_x_3". context must be a
     * PanelController here.
     */
    public String buildTag() {
        String part = (String) this.suffix;
        int count = ((PanelController) context).activeSlot;
        return buildKey(count, "VOB", part);
    }

    public SessionHelper(MainActivity activity, InfoLoader infoLoader) {
        this.context = activity;
        this.application = (BaseApp) activity.getApplication();
        this.settings = infoLoader;
    }
}
