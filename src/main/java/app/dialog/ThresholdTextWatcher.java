/*
 * Live-updates a button's action label as the user types a tap or long-press count. Each edit is
 * parsed into lngC or tapC of the activity's selectedModel, chosen by useLongCount, and the label
 * is then rebuilt from the owner's action and count.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.ui.listeners.BaseActivity;

import menu.button.ActionOption;

/** Watches the tap/long-press count EditText and live-updates its action label. */
public final class ThresholdTextWatcher implements TextWatcher {
    public final ButtonSettingDialog owner;
    public final boolean useLongCount;
    public final TextView label;

    public ThresholdTextWatcher(final ButtonSettingDialog owner,
                                final boolean useLongCount, final TextView label) {
        this.owner = owner;
        this.useLongCount = useLongCount;
        this.label = label;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int unused1, final int unused2, final int unused3) {
        BaseActivity baseActivity = owner.activity;
        // Does nothing once the activity is finishing or destroyed, or when no model is selected.
        if (baseActivity == null || baseActivity.isFinishingOrDestroyed() || owner.activity.selectedModel == null)
            return;

        try {
            // Text that does not parse, such as an empty field, throws, and the previous count
            // stays; for example, "12" sets the count to 12.
            int value = Integer.valueOf(s.toString());
            if (useLongCount) owner.activity.selectedModel.lngC = value;
            else owner.activity.selectedModel.tapC = value;
        } catch (Exception e) {
            // Invalid number: keep the stored value.
        }

        // The label is rebuilt even when parsing failed, so it always shows the stored count.
        final String labelText = ActionOption.findLabel(owner.activity,
                owner.clickAction(useLongCount), owner.clickCount(useLongCount));
        label.setText(labelText);
    }

    @Override
    public final void beforeTextChanged(final CharSequence unusedS, final int unused1, final int unused2, final int unused3) {
    }

    @Override
    public final void afterTextChanged(final Editable unused) {
    }
}
