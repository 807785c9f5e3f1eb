/*
 * Shared settings held as public fields, plus a use counter kept under the "useRate" key of a
 * preference store that each subclass supplies through db(). The counter only grows while rated is
 * 0, and it can be cleared or forced high. Version handling centers on verBase: onUpdateBase
 * stores a new base version and resets a few fields when it changes. updateFrom and isUpdateLower
 * compare versions and treat values of 0 or less as no version.
 */
package elsaren.global.keep;

import android.content.Context;

import androidx.annotation.Keep;

import app.menu.TimeFormats;

import app.prefs.PreferenceStore;

import java.util.HashSet;

@Keep
public abstract class ConfigBase {
    public long msNew = System.currentTimeMillis(),
            msChkInfo;
    public int rated = 0;

    public long
            msRate,
            alcool;

    public long msChkUpd;
    public long msChkBuy;
    public String msTryPur;
    public int verLocal;
    public int glMDK;
    public boolean over1 = false;

    public boolean
            glHideOnDlg,
            glOpt = true,
            glOptWC = false,
            glDeepInput = true,
            disNoApp = false,
            adRem = true,
            pured = false,
            boot = true;
    public long msSeeUpd;

    public HashSet<Integer> glOptTap = new HashSet<>();
    public HashSet<String> apps = new HashSet<>();
    public HashSet<String> appsUse = new HashSet<>();
    public HashSet<String> pur = new HashSet<>();
    public HashSet<Integer> glInfo = new HashSet<>();

    /**
     * Every useRate method reads or writes the "useRate" key through the store returned here,
     * while holding this object's lock.
     */
    public abstract PreferenceStore db();

    // 共通の設定をロード
    public static PreferenceStore openDB(final Context context) {
        return PreferenceStore.open(context, "common");
    }

    public synchronized void clearUseRate() {
        db().put("useRate", 0);
    }

    public synchronized String rateDebug() {
        return "rated=" + rated + " msRate=" + TimeFormats.formatElapsed(msRate) + " useRate=" + db().getInt("useRate", 0);
    }

    public synchronized int useRate() {
        return db().getInt("useRate", 0);
    }

    public synchronized void addUseRate() {
        // Counting stops once rated is nonzero. The read in useRate and the write happen under one
        // lock hold, so concurrent calls on this instance don't lose an increment.
        if (rated == 0) {
            db().put("useRate", useRate() + 1);
        }
    }

    public synchronized void addUseRateDebug() {
        db().put("useRate", 99999);
    }

    /**
     * 与えられたバージョンよりベースバージョンが小さく
     * 1 以上である場合に真
     */
    public static boolean isUpdateLower(final int base, final int i) {
        // Example: (3, 5) is true, while (5, 5) and (0, 5) are false.
        return base > 0 && base < i;
    }

    public void onNewCommon() {
        over1 = true;
    }

    public void onUpdateCommon() {
    }

    /**
     * ベースバージョンが 1 以上かつ与えられたバージョン以下である場合に true
     */
    public final boolean updateFrom(final int base) {
        // Example with verBase 3: updateFrom(4) and updateFrom(3) are true and updateFrom(2) is
        // false; with verBase 0 the result is always false.
        return verBase > 0 && verBase <= base;
    }

    public int verBase;
    public double verMak;
    public String lang;

    /**
     * アップデートによる変更があったかどうかを返します
     */
    public final boolean onUpdateBase(
            int base
    ) {
        if (this.verBase != base) {
            // msChkInfo is reset only when an earlier base version was recorded, so the first call
            // leaves it alone; glHideOnDlg is cleared on every change.
            if (this.verBase > 0) {
                this.msChkInfo = 0;
            }

            this.verBase = base;

            this.glHideOnDlg = false;

            return true;
        }
        return false;
    }
}
