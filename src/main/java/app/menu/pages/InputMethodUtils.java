/*
 * Static readiness checks for the app's services. isReady requires both the overlay permission and
 * the enabled service. isImeEnabled looks for this app's input method among all installed ones and
 * then checks that it is enabled. readFlagFile turns the first byte of a file into a boolean.
 */
package app.menu.pages;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Iterator;

import app.menu.AppUtils;
import elsaren.menubutton.service.MenuButtonIMEService;

import org.apache.commons.io.FileUtils;

public abstract class InputMethodUtils extends AppUtils {
    /**
     * Set to 0 in the static initializer and never changed.
     */
    public static final int flagValue;

    static {
        flagValue = 0;
    }

    public static boolean isReady(Context context) {
        return AppUtils.canOverlay(context) && AppUtils.isServiceEnabled(context);
    }

    public static boolean isImeEnabled(Context context) {
        String name = MenuButtonIMEService.class.getName();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE /* input_method */);
        // Scans installed input methods for the one whose service class is MenuButtonIMEService;
        // the first match ends the search.
        Iterator<InputMethodInfo> imeIter = inputMethodManager.getInputMethodList().iterator();
        InputMethodInfo targetIme = null;
        while (imeIter.hasNext()) {
            InputMethodInfo ime = imeIter.next();
            if (TextUtils.equals(name, ime.getServiceName())) {
                targetIme = ime;
                break;
            }
        }
        // False when the input method is not installed; otherwise the same InputMethodInfo must
        // also appear in the enabled list, matched through equals.
        return targetIme != null
                && inputMethodManager.getEnabledInputMethodList().contains(targetIme);
    }

    /**
     * True only when the file's first byte is 1; a null or missing file, an empty file, a read
     * failure or any other first byte yields false.
     */
    public static boolean readFlagFile(File file) {
        int value = 0;
        if (file != null && file.exists()) {
            try {
                byte[] bytes = FileUtils.readFileToByteArray(file);
                if (bytes != null && bytes.length > 0) {
                    // Masking with 255 turns the signed byte into 0–255, so a stored byte of -1
                    // reads as 255, not 1.
                    value = bytes[0] & 255;
                }
            } catch (Exception e) {
                // The error is logged and swallowed, so a failed read simply returns false.
                AppUtils.logError(e);
            }
        }
        return value == 1;
    }
}
