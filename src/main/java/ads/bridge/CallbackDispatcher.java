package ads.bridge;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.widget.ColorBarState;
import app.ui.widget.ColorBarView;

/**
 * Carrier for single-method callbacks: holds one target object and one argument object, and
 * {@code kind} selects the call. The program installs it (kind 11) as the window-insets handler
 * of BaseActivity; the other kinds called obfuscated ad and Firebase library internals and are
 * left out of the build.
 */
public final class CallbackDispatcher implements
        OnApplyWindowInsetsListener {

    /**
     * The kind must match the types that target and argument are cast to, or the call throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackDispatcher(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat
            windowInsetsCompat) { // OnApplyWindowInsetsListener ->
        // onApplyWindowInsets
        {
            View group = (ViewGroup) target;
            ColorBarView colorBar = (ColorBarView) argument;
            ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
            // Margins are set only when the group's layout params support them; otherwise only the
            // bar below is updated.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Includes the IME inset, so the bottom margin lifts the group's content above the
                // keyboard.
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() |
                        WindowInsetsCompat.Type.displayCutout() |
                        WindowInsetsCompat.Type.ime());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.setMargins(insets.left, insets.top, insets.right, insets.bottom);
                group.setLayoutParams(params);
            }
            ColorBarState state = colorBar.state;
            // The bar uses system bars and cutout only, so its bottom inset does not grow when the
            // keyboard opens.
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Throws NullPointerException if the bar has no state, before any inset is written.
            state.getClass();
            state.topInset = insets.top;
            state.bottomInset = insets.bottom;
            state.leftInset = insets.left;
            state.rightInset = insets.right;
            // Redraw so the bar paints with the new insets.
            colorBar.invalidate();
        }
        // Consumed insets are not passed on to child views, so they do not apply them a second
        // time.
        return WindowInsetsCompat.CONSUMED;
    }
}
