package app.menubutton.tasks;

import android.widget.LinearLayout;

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
        // Kinds 1 to 3 of this merged class called obfuscated library internals that no package
        // serves; they stay out of the build, and only kind 0 does anything.
        switch(kind){
            // Sets only the bottom padding to arg and resets left, top and right to 0.
            case 0:
                ((LinearLayout) target)
                    .setPadding(0, 0, 0, arg);
                break;
            default:
                break;
        }
    }
}
