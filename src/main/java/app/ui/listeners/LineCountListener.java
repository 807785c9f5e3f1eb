package app.ui.listeners;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.nio.charset.Charset;

import app.menu.AppUtils;
import elsaren.global.screen.JSubsActivity;

public final class LineCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final JSubsActivity activity;
    public final int mode;
    public final TextView view;

    public LineCountListener(JSubsActivity activity,TextView textView,int i){
        this.mode=i;
        this.activity=activity;
        this.view=textView;
    }

    @Override
    public final void onGlobalLayout() {
        TextView textView;
        int i = this.mode;
        JSubsActivity subsActivity = this.activity;
        switch (i) {
            case 0:
                textView = this.view;
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                subsActivity.measuredFlags |= 1;
                Layout layout = textView.getLayout();
                if (layout != null && layout.getLineCount() >= 2) {
                    subsActivity.multiLineFlags |= 1;
                }
                JSubsActivity.updateRowVisibility(subsActivity);
                return;
            default:
                textView = this.view;
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                subsActivity.measuredFlags |= 2;
                Charset charset2 = AppUtils.UTF8;
                Layout layout2 = textView.getLayout();
                if (layout2 != null && layout2.getLineCount() >= 2) {
                    subsActivity.multiLineFlags |= 2;
                }
                JSubsActivity.updateRowVisibility(subsActivity);
                return;
        }
    }
}
