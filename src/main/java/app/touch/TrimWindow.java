/*
 * Full-screen overlay that lets the user crop or save a screenshot. startTrim checks storage
 * permission and capture readiness, opening ScreenShotActivity or ResultActivity when either is
 * missing. When ssHideBtn is on and the button strip is active, a WindowAction (kind 1) hiding the
 * buttons is posted; otherwise it calls trimAndSave directly. trimAndSave captures a bitmap and
 * either shows it through CropApplyTask or saves it at once. onHide releases the bitmap, so the
 * capture lives only while the window is up.
 */
package app.touch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;

import app.menu.ActionTask2;
import app.menu.AppUtils;
import app.menu.NotificationBase;
import app.menu.pages.ScreenCapture;

import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.ResultActivity;
import elsaren.menubutton.ScreenShotActivity;
import elsaren.menubutton.constant.UpgradeAction;
import elsaren.menubutton.service.MenuButtonService;

public final class TrimWindow extends BaseServiceView {
    public final CropImageView cropView;
    public Bitmap screenBitmap;

    public TrimWindow(final MenuButtonService buttonService) {
        super(buttonService, R.layout.trim_image, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Only not-touch-modal, so the window can take focus and KeyHandler receives the back key.
        this.params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.cropView = (CropImageView) this.view.findViewById(R.id.cropImageView);
        this.cropView.setCropMode(CropImageView.CropMode.FREE);
        this.cropView.setCompressQuality(100);
        this.cropView.setCompressFormat(Bitmap.CompressFormat.PNG);
        this.view.findViewById(R.id.btn_save).setOnClickListener(new ClickHandler(this, buttonService, 0));
        this.view.findViewById(R.id.btn_remove).setOnClickListener(new ClickHandler(this, buttonService, 1));
        this.view.setOnKeyListener(new KeyHandler(this, buttonService));
    }

    public final ScreenCapture getScreenShotHelper() {
        return ((MenuButtonService)this.service).screenCapture;
    }

    @Override
    public final void onHide() {
        // The view drops the bitmap before it is recycled, so it never draws a recycled bitmap.
        this.cropView.setImageBitmap(null);
        if (this.screenBitmap != null) {
            this.screenBitmap.recycle();
            this.screenBitmap = null;
        }
    }

    // final //////////////////////////////////////////

    public final void startTrim(int last) {
        Context c = this.app;
        if (!AppUtils.hasStoragePermission(c)) {
            // 保存先の選択画面を開く
            ScreenCapture helper = getScreenShotHelper();
            Context context = helper.app;
            Intent intent = new Intent(context, ScreenShotActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The service's overridePackage is passed to the activity as "pkg".
            intent.putExtra("pkg", helper.service.overridePackage);
            context.startActivity(intent);
            ((App) c).showToast(R.string.plz_select_save_dir, Toast.LENGTH_LONG);
        } else {
            // 画像アクセスの権限が取れているとき
            ScreenCapture ssh = getScreenShotHelper();
            // Any one of the three capture objects missing sends the user through ResultActivity,
            // with "next" carrying the requested action.
            if (ssh.imageReader == null || ssh.mediaProjection == null || ssh.virtualDisplay == null) {
                Intent i = new Intent(c, ResultActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("ex", 1);
                i.putExtra("next", last);
                c.startActivity(i);
            } else {
                if (((App) c).config.ssHideBtn && ((MenuButtonService) this.service).buttonsWindow.active) {
                    this.post(new WindowAction(this, last, 1));
                } else {
                    // Called with no follow-up task, so nothing runs after the save or crop.
                    trimAndSave(last, null);
                }
            }
        }
    }

    public final void trimAndSave(int last, ActionTask2 task) {
        final Service s = this.service;
        Context c = this.app;
        App app = ((App) c);
        // A last of 0 does nothing: no capture, no message.
        if (last != 0) {
            try {
                boolean trim = UpgradeAction.SCREEN_SHOT_TRIM.id() == last;
                // Only SCREEN_SHOT_TRIM enables cropping; ssSaveChk alone shows the window with
                // cropping off and the full frame.
                boolean save = trim || ((App) c).config.ssSaveChk;
                // トリミング用の画像を取得する。
                screenBitmap = getScreenShotHelper().captureBitmap();
                ScreenCapture helper = getScreenShotHelper();
                int sdk = Build.VERSION.SDK_INT;
                // On Q and later the foreground state is dropped and the notification refreshed,
                // both here and on failure.
                if (sdk >= Build.VERSION_CODES.Q) {
                    helper.service.stopForeground(true);
                }
                MenuButtonService buttonService = (MenuButtonService) s;
                if (sdk >= Build.VERSION_CODES.Q) {
                    NotificationBase notification = buttonService.infoBar;
                    if (notification != null) {
                        notification.updateInternal();
                    }
                }

                if (save) {
                    // The crop window is shown on the view's queue; task runs only after it is
                    // shown.
                    this.post(new CropApplyTask(this, trim, task));
                } else {
                    // 保存
                    getScreenShotHelper().saveBitmap(screenBitmap);
                    if (screenBitmap != null) {
                        screenBitmap.recycle();
                        screenBitmap = null;
                    }
                    // 全ての処理が終わったので次のタスクを実行する
                    if (task != null) this.post(task);
                }
            } catch (Exception e) {
                ScreenCapture helper = getScreenShotHelper();
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.Q) {
                    helper.service.stopForeground(true);
                }
                MenuButtonService buttonService = (MenuButtonService) s;
                if (sdk >= Build.VERSION_CODES.Q) {
                    NotificationBase notification = buttonService.infoBar;
                    if (notification != null) {
                        notification.updateInternal();
                    }
                }
                AppUtils.logError(e);
                if (screenBitmap != null) {
                    screenBitmap.recycle();
                    screenBitmap = null;
                }
                app.showMessage(app.getString(R.string.ss_save_miss) + "\n" + e.getMessage(), Toast.LENGTH_LONG);
            }
        }
    }
}
