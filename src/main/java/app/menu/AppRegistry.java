/*
 * Holds a fixed table of app entries, each pairing a JApCode with name, message and icon
 * resources, a package name, a service class name and one more string. The static block derives
 * enabledServices from allServices. It keeps only entries with a service class and preserves their
 * order.
 */
package app.menu;

import android.text.TextUtils;

import elsaren.global.keep.JApCode;
import elsaren.menubutton.R;

public abstract class AppRegistry {
    public static final AppEntry menuService = new AppEntry(
            JApCode.mb,
            R.string.ap_nam_menu, R.string.ap_msg_menu, R.drawable.ap_menu,
            "elsaren.menubutton",
            "elsaren.menubutton.service.MenuButtonService",
            "SWS.elsaren.menubutton"
    );
    private static final AppEntry easyScrollService = new AppEntry(
            JApCode.es,
            R.string.ap_nam_scroll, R.string.ap_msg_scroll, R.drawable.ap_es,
            "elsaren.easyscroll",
            "elsaren.easyscroll.service.EasyScrollService1",
            "SWS.elsaren.easyscroll"
    );
    private static final AppEntry copyHistoryService = new AppEntry(
            JApCode.cp,
            R.string.ap_nam_copy, R.string.ap_msg_copy, R.drawable.ap_cp,
            "elsaren.copyhistory",
            "elsaren.copyhistory.service.CopyService",
            "SWS.elsaren.copyhistory"
    );

    /**
     * The expower and phonebook entries have an empty service class, so the static block leaves
     * them out of enabledServices.
     */
    public static final AppEntry expowerService = new AppEntry(
            JApCode.ep,
            R.string.ap_nam_expow, R.string.ap_msg_expow, R.drawable.ap_pow,
            "elsaren.expower",
            "",
            ""
    );

    private static final AppEntry phonebookService = new AppEntry(
            JApCode.ph,
            R.string.ap_nam_expb, R.string.ap_msg_expb, R.drawable.ap_pb,
            "elsaren.exphonebook",
            "",
            ""
    );

    /**
     * enabledServices keeps this order. With the current table it holds copyHistory, easyScroll
     * and menu, in that sequence.
     */
    public static final AppEntry[] allServices = {
            copyHistoryService,
            easyScrollService,
            menuService,
            expowerService,
            phonebookService
    };

    // entries that have an accessibility service
    public static final AppEntry[] enabledServices;

    static {
        // The filter takes two passes. First it fills a scratch array the size of allServices and
        // counts the matches in c. Then it copies the first c slots into an array of exactly that
        // length. TextUtils.isEmpty is true for both null and "", so a null service class is
        // dropped as well.
        AppEntry[] ls = new AppEntry[allServices.length];
        int c = 0;
        for (AppEntry ai : allServices) {
            if (!TextUtils.isEmpty(ai.serviceClass)) {
                ls[c] = ai;
                ++c;
            }
        }
        enabledServices = new AppEntry[c];
        System.arraycopy(ls, 0, enabledServices, 0, c);
    }
}
