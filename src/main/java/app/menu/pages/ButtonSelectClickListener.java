/*
 * Handles the two buttons of the button-selection screen. Kind 0 closes the screen. Any other kind
 * applies the checked indices to the config's bsn list: in remove mode it deletes those entries,
 * otherwise it copies the checked models to the front. It then reports success and closes.
 */
package app.menu.pages;

import android.view.View;

import java.util.HashSet;

import elsaren.menubutton.ActivityButtonSelect;
import elsaren.menubutton.App;
import elsaren.menubutton.keep.ButtonModel;

public final class ButtonSelectClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityButtonSelect activity;
    public ButtonSelectClickListener(ActivityButtonSelect activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) { switch(kind) {
        case 0: activity.finish(); break;
        default: {
        ActivityButtonSelect screen = activity;
        HashSet checks = screen.selected;
        if (screen.removeMode) {
            // Going from the last index down means removing an entry never shifts an index still
            // to be visited; with checks {1, 3}, index 3 is removed before index 1.
            for (int i = screen.buttonModels.size() - 1; i >= 0; i--)
                if (checks.contains(i))
                    ((App) screen.app).config.bsn.remove(i);
        } else {
            // Inserting at position 0 in descending order keeps the original order: with checks
            // {1, 3}, model 3 is inserted, then model 1 in front of it, giving [m1, m3, …].
            for (int i = screen.buttonModels.size() - 1; i >= 0; i--)
                if (checks.contains(i))
                    ((App) screen.app).config.bsn.add(0, (ButtonModel) screen.buttonModels.get(i));
        }
        // -1 is Activity.RESULT_OK, which tells the calling activity that the list changed.
        screen.setResult(-1);
        screen.finish();
        }  break;
    } }
}
