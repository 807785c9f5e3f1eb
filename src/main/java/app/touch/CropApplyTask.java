/*
 * Prepares the crop view with the captured bitmap, shows the TrimWindow, then posts the optional
 * next task so it runs after the window is shown.
 */
package app.touch;

import common.SafeRunnable;

public final class CropApplyTask extends SafeRunnable {
    public final TrimWindow window;
    public final boolean cropEnabled;
    public final SafeRunnable nextTask;

    public CropApplyTask(TrimWindow window, boolean cropEnabled, SafeRunnable nextTask) {
        this.window = window;
        this.cropEnabled = cropEnabled;
        this.nextTask = nextTask;
    }

    @Override
    public final void execute() {
        final TrimWindow trim = this.window;
        trim.cropView.setCropEnabled(this.cropEnabled);
        // With cropping on, the initial frame covers half the image; otherwise it covers all of
        // it.
        trim.cropView.setInitialFrameScale(this.cropEnabled? 0.5f : 1.0f);
        trim.cropView.setImageBitmap(trim.screenBitmap);
        trim.show();
        if (this.nextTask != null) {
            trim.post(this.nextTask);
        }
    }
}
