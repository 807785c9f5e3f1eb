/*
 * Click listener on each radio button of a tap or long-tap action group that opens the
 * ButtonActionDialog for the action now checked. It fills the dialog's list with that action's
 * options and preselects the one equal to the model's current count. It also stores itself, the
 * options and the action in an AppHelper for the dialog to read.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.constant.ButtonAction;
import menu.button.ActionOption;

public final class RadioClickListener implements View.OnClickListener {
    public final boolean longTap;
    public final RadioGroup group;
    public final TextView nameView;
    public final EditText argField;
    public final ButtonSettingDialog dialog;

    public RadioClickListener(final ButtonSettingDialog dialog, final RadioGroup group
            , final boolean longTap, final TextView nameView, final EditText argField) {
        this.dialog = dialog;
        this.group = group;
        this.longTap = longTap;
        this.nameView = nameView;
        this.argField = argField;
    }

    @Override
    public final void onClick(final View view) {
        final ButtonActionDialog ins = dialog.action;
        final MainChildActivity a = dialog.activity;
        // Nothing opens while no model is selected or the activity is closing.
        if (a != null && !a.isFinishingOrDestroyed() && a.selectedModel != null) {
            final int i = group.getCheckedRadioButtonId();
            final RadioButton btn = group.findViewById(i);

            final ArrayList<ActionOption> list = ActionOption.buildOptions(i);
            final ButtonAction action = ButtonAction.getActionById(i);
            final ArrayList<String> options = ins.items;
            options.clear();
            // index stays 0 when no option equals the stored count; when several match, the last
            // one wins.
            int index = 0;
            int temp = 0;
            for (final ActionOption action2 : list) {
                // The English locale keeps the digits ASCII; for example, value 7 with label L
                // becomes "0007 : L".
                options.add(String.format(Locale.ENGLISH, "%04d : %s", action2.value, action2.label));
                if (dialog.clickCount(longTap) == action2.value) {
                    index = temp;
                }
                temp++;
            }
            ins.title = btn.getText();
            ins.owner = new AppHelper(this, list, action);
            ins.selection = index;
            ins.showSafely(a, "lv2");
        }
    }
}
