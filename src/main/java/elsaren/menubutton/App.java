/*
 * Application object holding the loaded settings and the shared helpers that other components
 * reach through it. loadConfig reads the common settings and the per-app Config for a state file,
 * and getConfigObject then finds which of the two declares a public field by name. Other methods
 * derive values from that state: the button size, a bit mask of elements to hide, button colors
 * and styled button images, and vibration. It also handles the bundled input method: finding it,
 * checking whether it is the default, and remembering another default. Screenshots are written
 * either to a chosen document tree or to a plain folder, and saved files are exposed as URIs.
 */
package elsaren.menubutton;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.handler.BaseHandler;
import app.handler.DefaultHandler;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.menu.ButtonShapeStyler;

import app.prefs.PreferenceStore;

import app.ui.widget.ButtonBackgroundDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.keep.Config;
import elsaren.menubutton.keep.ConfigCommon;
import elsaren.menubutton.service.MenuButtonIMEService;

import org.apache.commons.io.FileUtils;

import app.menu.pages.InputMethodUtils;
import app.menu.pages.ScreenCapture;

public class App extends BaseApp {
    public BaseHandler handler = new DefaultHandler();

    /** 設定 */
    public Config config;
    /** the app whose settings config holds (null: the global ones) */
    public String configPkg;
    /** screens of this app started and not yet stopped; while any is, config is the one it edits */
    public volatile int startedScreens;
    /**
     * The store that loadConfig passes to Config.getInstance.
     */
    public PreferenceStore configStore;
    /** 共通設定 */
    public ConfigCommon configCommon;
    /**
     * The store that loadConfig passes to ConfigCommon.getInstance.
     */
    public PreferenceStore commonStore;
    public ButtonShapeStyler drawer;

    public int savedFlags;
    public Integer savedId;

    public File cacheFile;
    public InputMethodManager inputMethodManager;
    /** the bundled input method while it runs; the service sends keys through it */
    public MenuButtonIMEService imeService;

    /**
     * Common settings are loaded first and then the per-app config, and configPkg records the same
     * state file.
     */
    @Override
    public final void loadConfig(final String stateFile) {
        configCommon = ConfigCommon.getInstance(commonStore);
        config = Config.getInstance(configStore, stateFile);
        configPkg = stateFile;
    }

    /** 指定のフィールドを持つ設定オブジェクトを取得 */
    @Override
    public final Object getConfigObject(final String fieldName) {
        // ConfigCommon is checked first, so a name declared in both resolves to configCommon.
        // getField finds only public fields, and the NoSuchFieldException it throws is swallowed,
        // giving null when neither class has the field.
        try {
            ConfigCommon.class.getField(fieldName);
            return configCommon;
        } catch (final Exception e) {}
        try {
            Config.class.getField(fieldName);
            return config;
        } catch (final Exception e) {}
        return null;
    }

    /** 課金済みの場合はtrue */
    @Override
    public final boolean isPremium() {
        // Both the stored ad-removal flag and a subscription for "remove_bottom_ads" are required.
        return configCommon.adRem && hasSubscriptionFor("remove_bottom_ads");
    }

    /** デフォルトの入力メソッドか確認 */
    public final boolean isDefaultIme() {
        final InputMethodInfo imi = findInputMethod();
        // Compares this app's IME id with the system default-IME setting; it is false when the IME
        // is not found, and in that case findInputMethod has already shown a message.
        return (imi != null) && imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    public final int getButtonSize() {
        // The size never drops below the button_size_min dimension; a configured 40 with a minimum
        // of 48 gives 48.
        return Math.max(config.btnSize, getResources().getDimensionPixelSize(R.dimen.button_size_min));
    }

    /**
     * Returns true only when InputMethodUtils.isReady passes and a subscription exists. Otherwise
     * it opens MainActivity in mode 1 when ready without a subscription, or mode 2 when not ready,
     * and returns false.
     */
    public final boolean checkStoragePermission() {
        if (InputMethodUtils.isReady(this)) {
            if (hasSubscription()) {
                return true;
            } else {
                MainActivity.startWithMode(this, 1);
            }
        } else {
            MainActivity.startWithMode(this, 2);
        }
        return false;
    }

    /** 非表示にする要素を設定 */
    public final int computeHideFlags() {
        // Starts with bits 0x80, 0x40, 0x08, 0x04, 0x02 and 0x01 set, then clears each bit whose
        // condition fails; 0x10 and 0x20 are never set.
        int hf = 0xcf; //11001111
        // Bit 0x08 is re-examined only when the app list is empty; otherwise it stays set.
        if (configCommon.apps.size() == 0) {
            boolean ss = false;
            // Keeping bit 0x08 needs ssInApp and storage permission, plus either a screenshot or
            // trimmed-screenshot notification action, or any used button with a screenshot.
            if (configCommon.ssInApp && AppUtils.hasStoragePermission(this)) {
                if (configCommon.nofAd == NofAction.SCREEN_SHOT.id() ||
                        configCommon.nofAd == NofAction.SCREEN_SHOT_TRIM.id()) {
                    ss = true;
                } else {
                    for (final ButtonModel buttonModel : this.config.bsn) {
                        if (buttonModel != null && buttonModel.use && buttonModel.hasScreenShot()) {
                            ss = true;
                            break;
                        }
                    }
                }
            }
            if (!ss) {
                hf &= ~(0x08); //ss
            }
        }
        // Bit 0x40 stays only if some used button has a text action.
        boolean tactions = false;
        for (final ButtonModel buttonModel : this.config.bsn) {
            if (buttonModel != null && buttonModel.use && buttonModel.hasTextAction()) {
                tactions = true;
                break;
            }
        }
        if (!tactions) {
            hf &= ~(0x40); //bcho
        }
        // Each false hide flag clears its bit. Example: apps non-empty, no text actions, only
        // hideInp true: 0xcf becomes 0x8f, then 0x8d, 0x8c and 0x0c.
        if (!config.hideInp) hf &= ~4;
        if (!config.hideCar) hf &= ~2;
        if (!config.hideNof) hf &= ~1;
        if (!config.hideSys) hf &= ~(0x80);
        return hf;
    }

    /** ファイルを確実に読み込ませる(メディアスキャン)
     * @param file スキャン対象のファイル */
    public final void scanMediaFile(final File file) {
        // Missing paths and directories are ignored without any message.
        if (file.exists() && file.isFile()) {
            // 単一ファイルのスキャン
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            // 画像の再読み込み
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, new String[]{"image/png"}, null);
        }
    }

    /** 自分のIMEのinfoを取得する */
    public final InputMethodInfo findInputMethod() {
        final InputMethodManager inputmethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputmethodManager != null) {
            // Matches on the MenuButtonIMEService class name, and the first match wins.
            for (final InputMethodInfo inputMethodInfo : inputmethodManager.getInputMethodList()) {
                if (inputMethodInfo != null) {
                    if (TextUtils.equals(MenuButtonIMEService.class.getName(), inputMethodInfo.getServiceName())) {
                        return inputMethodInfo;
                    }
                }
            }
        }
        // Shown whenever no match is found, including when the manager is null.
        showMessage("MenuButton IME is not found.\nplease re-install app ...", Toast.LENGTH_LONG);
        return null;
    }

    /** uriを取得 */
    public final Uri getFileUri(final String pkg, final String p) throws IOException {
        // A file found in scoped storage is returned as its document URI directly.
        final DocumentFile dfile = ScreenCapture.findSavedFile(this, pkg, p);
        if (dfile != null) {
            //保存先がスコープドストレージだったケース
            return dfile.getUri(); //URI
        } else {
            //保存先が通常フォルダだったケース
            final File file = new File(p);
            // Below API 24 a plain file URI is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Uri.fromFile(file); //URI
            }

            // android sdk 24(N:nougat 7)以上の場合はファイルプロバイダを通す
            File cf = new File(getCacheDir(), file.getName());
            try {
                cf.delete(); //すでにtmpがあれば削除
            } catch (final Exception e) {
                AppUtils.logError(e);
            }

            // 処理用にコピー
            FileUtils.copyFile(file, cf);

            // プロバイダを通して渡す
            return FileProvider.getUriForFile(this, "elsaren.menubutton.fileprovider", cf);

        }
    }

    /** 作動中のIMEを保存 */
    public final void saveOtherIme() {
        final InputMethodInfo imi = findInputMethod();
        final String ime = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Stored only when this app's IME is found, a default is set, and that default is another
        // IME, so the saved value is never this app's own IME.
        if ((imi != null) && !TextUtils.isEmpty(ime) && !ime.equals(imi.getId())) {
            configCommon.saveOtherIme(ime);
        }
    }

    /** ボタンの見た目を設定 */
    public final void createStyledView(final ImageButton button, final ButtonModel buttonModel, final int bsize, final boolean ignoreFlick) {
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A SEND_KEY tap action is tinted with colorW unless ignoreFlick is set; every other case
        // uses colorF.
        if (!ignoreFlick && ButtonAction.SEND_KEY.id() == buttonModel.tapA) {
            button.setColorFilter(config.colorW);
        } else {
            button.setColorFilter(config.colorF);
        }

        ButtonModel.setImage(button, buttonModel, bsize);

        // Buttons take no focus and have no padding.
        button.setFocusable(false);
        button.setFocusableInTouchMode(false);
        button.setPadding(0, 0, 0, 0);
    }

    /** ボタンの色を再設定する */
    public final void applyButtonColors(final ButtonBackgroundDrawable shapes) {
        // Shades derive from colorB through AppUtils.lighten: light +100, lighter +150, dark -50,
        // darker -100.
        final ButtonShapeStyler drawer = this.drawer;
        final int colorB = config.colorB;
        final int btnShape = config.btnShape;
        final boolean btnGrad = config.btnGrad;
        final boolean btnLine = config.btnLine;
        final int size = getButtonSize();
        final int light = AppUtils.lighten(colorB, 100);
        int lighter = AppUtils.lighten(colorB, 150);
        final int dark = AppUtils.lighten(colorB, -50);
        final int darker = AppUtils.lighten(colorB, -100);

        // 背景を設定
        final int start = btnGrad ? light : colorB;
        final GradientDrawable pressed = shapes.activeFill;
        final GradientDrawable normal = shapes.normalFill;
        // The color arrays are allocated on the first call and reused on later ones.
        if (shapes.focusedStates == null) {
            shapes.focusedStates = new int[2];
        }
        // The normal fill runs from start to colorB; without a gradient, start is colorB and the
        // fill is flat.
        final int[] normalColors = shapes.focusedStates;
        normalColors[0] = start;
        normalColors[1] = colorB;
        normal.setColors(normalColors);
        drawer.applyStyle(shapes.normalFill, btnShape, btnLine, size, dark);

        // 掴んだ状態の色
        if (normal != pressed) {
            // An RGB sum of 615 or more, an average of at least 205 such as white at 765, counts
            // as bright. Bright colors press to dark, ending at dark with a gradient or at darker
            // without one.
            if (Color.red(colorB) + Color.green(colorB) + Color.blue(colorB) >= 615) {
                // 明るい色は暗くする
                final int end = btnGrad ? dark : darker;
                if (shapes.pressedStates == null) {
                    shapes.pressedStates = new int[2];
                }
                final int[] pressedColors = shapes.pressedStates;
                pressedColors[0] = dark;
                pressedColors[1] = end;
                pressed.setColors(pressedColors);
                drawer.applyStyle(shapes.activeFill, btnShape, btnLine, size, dark);
                return;
            }
            // Other colors press from lighter to light, or from light to light, which is flat,
            // without a gradient.
            if (!btnGrad) {
                lighter = light;
            }
            if (shapes.pressedStates == null) {
                shapes.pressedStates = new int[2];
            }
            final int[] pressedColors = shapes.pressedStates;
            pressedColors[0] = lighter;
            pressedColors[1] = light;
            pressed.setColors(pressedColors);
            drawer.applyStyle(shapes.activeFill, btnShape, btnLine, size, dark);
        }
    }

    /** バイブレーションさせる */
    public final void vibrate() {
        // Vibrator.vibrate(long) takes milliseconds; 0 or less disables vibration, and failures
        // are only logged.
        final long v = config.msVib;
        if ((vibrator != null) && v > 0) {
            try {
                vibrator.vibrate(v);
            } catch (final Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    /** スクリーンショットを保存 */
    public final File saveScreenshot(final String outFile, Bitmap bitmap) throws IOException {
        final File file;
        final OutputStream out;
        // ssDirUri takes precedence over ssDir, and when neither is set a RuntimeException is
        // thrown.
        if (!TextUtils.isEmpty(config.ssDirUri)) {
            //スコープドストレージ
            final Uri treeUri = Uri.parse(config.ssDirUri);
            final DocumentFile root = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);
            // The tree must resolve to a writable directory; otherwise a RuntimeException is
            // thrown.
            if (root != null && root.isDirectory() && root.canWrite()) {
                final Uri uri = root.createFile("image/png", outFile).getUri();
                out = getContentResolver().openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                out.flush();
            } else {
                throw new RuntimeException("can not write.");
            }
            // メディアプロバイダーに登録
            file = new File(config.ssDir, outFile); //ファイル
            scanMediaFile(file);
        } else if (!TextUtils.isEmpty(config.ssDir)) {
            final File dir = new File(config.ssDir);
            // In a plain folder, the directories are created and any same-named file is deleted
            // before writing.
            dir.mkdirs();
            file = new File(dir, outFile); //ファイル
            file.delete();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // メディアプロバイダーに登録
            scanMediaFile(file);
        } else {
            throw new RuntimeException("nothing select dir.");
        }
        return file;
    }

}
