/*
 * Runnable that either cancels the current toast (mode 0) or replaces it with a new one built from
 * the helper's message and duration (any other mode); showMessage posts both tasks to the main
 * handler.
 */
package app.menu;

import android.widget.Toast;

/**
 * Toast表示にオーバーヘッドがある機種では
 * トーストの発行が止まってから表示が上がってくる為
 * 連続して発行されるメッセージは、トーストがすでに上がっていれば
 * トーストを中断して延長する。
 * トーストは一定時間で消す。
 */
public final class ToastTask implements Runnable {
    /** The mode. */
    public final int mode;

    /** The toaster. */
    public final ToastHelper toaster;

    /**
     * ctor
     * @param toaster 呼び出し元
     * @param mode 0:非表示 1:表示
     */
    public ToastTask(ToastHelper toaster, int mode)
    {
        super();
        this.mode = mode;
        this.toaster = toaster;
    }

    @Override
    public final void run() {
        switch(mode) {
        case 0:
            ToastHelper h = toaster;
            Toast toast = h.toast;
            // There is nothing to hide before the first show.
            if(toast != null) {
                toast.cancel();
            }
            break;
        default:
            h = toaster;
            toast = h.toast;
            if(toast != null) {
                // 呼び出し毎に違う表示になるはずだけど…
                toaster.toast.setText(toaster.message);
                // クエは消しておきましょう
                toaster.toast.cancel();
            }
            // hideTaskタイミングでhidingする
            toaster.toast = Toast.makeText(toaster.app, toaster.message, toaster.duration);
            h = toaster;
            toast = h.toast;
            // The new toast is kept in toaster.toast so the next hide or show can cancel it;
            // duration is passed to Toast.makeText as its length.
            toast.show();
            break;
        }
    }

}
