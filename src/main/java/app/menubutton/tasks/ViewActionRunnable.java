package app.menubutton.tasks;

import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Runs one of several view updates, selected by kind, with an int argument.
 */
public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public ViewActionRunnable(Object target, int arg, int kind) {
        this.kind=kind;
        this.target=target;
        this.arg=arg;
    }
    @Override
    public final void run() {
        // The target must match the type cast for its kind, or run() throws ClassCastException.
        // Any kind other than 0, 1 or 2 is treated as a SideSheetBehavior.
        switch(kind){
            // Sets only the bottom padding to arg and resets left, top and right to 0.
            case 0:
                ((LinearLayout) target)
                    .setPadding(0, 0, 0, arg);
                break;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) target, arg);
                break;
            case 2:
                MaterialButton.d((MaterialButton) target, arg);
                break;
            default:
                SideSheetBehavior.b((SideSheetBehavior)target,arg);
        }
    }
}
