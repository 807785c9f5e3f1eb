/*
 * A concrete NotifyController that only passes the context to its parent and adds no behavior.
 */
package app.menu.pages;

import android.content.Context;

import app.menu.NotifyController;

public final class MenuBaseDialog extends NotifyController {
    public MenuBaseDialog(Context context) {
        super(context);
    }
}
