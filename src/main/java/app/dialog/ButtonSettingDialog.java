/*
 * Dialog fragment that edits the tap and long-tap behaviour of the activity's selected button
 * model and shows its styled icon. onCreateDialog builds the view once per owner activity and
 * wires both identical sub-panels through bindChoice. On every call it then copies the model's
 * current action and count into them with refreshChoice. Radio clicks go to RadioClickListener,
 * which opens the shared ButtonActionDialog held in action; dismissing saves the activity state
 * and redraws the edited row.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;
import app.ui.widget.ButtonBackgroundDrawable;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.keep.ButtonModel;
import menu.button.ActionOption;

public class ButtonSettingDialog extends BaseDialogFragment {
    public final ImageFileDialog imageDialog = new ImageFileDialog(0);
    public App app;
    public MainChildActivity activity;
    public AlertDialog dialog;
    public ButtonBackgroundDrawable ibd;
    public RadioGroup rg_proc_id_tap, rg_proc_id_lng;
    public EditText et_arg_tap, et_arg_lng;
    public TextView tv_param_name_tap, tv_param_name_lng;
    /**
     * Shared by the listeners of both radio groups, which refill its items before each show.
     */
    public final ButtonActionDialog action = new ButtonActionDialog();

    /**
     * Returns the long-tap count when a is true and the tap count otherwise; clickAction makes the
     * same choice for the action code.
     */
    public final int clickCount(final boolean a) {
        return a ? activity.selectedModel.lngC : activity.selectedModel.tapC;
    }

    public final int clickAction(final boolean a) {
        return a ? activity.selectedModel.lngA : activity.selectedModel.tapA;
    }

    /**
     * Checks the radio button for the stored action, labels it with the option that matches the
     * stored count, and shows the count. bindChoice attached the text watcher earlier, so this
     * setText also reaches that watcher.
     */
    public final void refreshChoice(final TextView name, final EditText arg, final RadioGroup group, final boolean longTap) {
        group.check(ButtonAction.getIdByAction(ButtonAction.parse(clickAction(longTap))));
        final int count = clickCount(longTap);
        name.setText(ActionOption.findLabel(activity, clickAction(longTap), count));
        arg.setText(String.valueOf(count));
    }

    /**
     * Hides the MEDIA and UPGRADE choices when those actions cannot be used. One
     * RadioClickListener goes on every child of the group, so it fires on a child's click, not on
     * a change of the checked button.
     */
    public final void bindChoice(final View group, final TextView name, final EditText arg
            , final RadioGroup choice, final boolean longTap) {
        final TextView tvTouch = group.findViewById(R.id.tv_touch_type);
        tvTouch.setText(getString(longTap ? R.string.long_tap : R.string.tap));
        choice.findViewById(R.id.rb_MEDIA).setVisibility(
                ButtonAction.MEDIA.canUse()
                        ? View.VISIBLE :
                        View.GONE);
        choice.findViewById(R.id.rb_UPGRADE).setVisibility(
                ButtonAction.UPGRADE.canUse()
                        ? View.VISIBLE :
                        View.GONE);
        ((EditText) arg).addTextChangedListener(new ThresholdTextWatcher(this, longTap, name));
        final RadioClickListener cl = new RadioClickListener(this, choice, longTap, name, arg);
        for (int i = 0; i < choice.getChildCount(); i++) {
            choice.getChildAt(i).setOnClickListener(cl);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The view and dialog are built once per activity and reused. The selected model's values
        // are refreshed on every call below.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            activity = (MainChildActivity) getActivity();
            app = (App) activity.getApplication();
            final View v = activity.inflateView(R.layout.dlg_button_setting);
            {
                {
                    final View v2 = v.findViewById(R.id.ll_btn_dlg_click);
                    tv_param_name_tap = v2.findViewById(R.id.tv_param_name);
                    et_arg_tap = v2.findViewById(R.id.et_arg);
                    rg_proc_id_tap = v2.findViewById(R.id.rg_proc_id);
                }
                {
                    final View v2 = v.findViewById(R.id.ll_btn_dlg_long);
                    tv_param_name_lng = v2.findViewById(R.id.tv_param_name);
                    et_arg_lng = v2.findViewById(R.id.et_arg);
                    rg_proc_id_lng = v2.findViewById(R.id.rg_proc_id);
                }
                bindChoice(v.findViewById(R.id.ll_btn_dlg_click), tv_param_name_tap, et_arg_tap, rg_proc_id_tap, false);
                bindChoice(v.findViewById(R.id.ll_btn_dlg_long), tv_param_name_lng, et_arg_lng, rg_proc_id_lng, true);

                // The icon button is stored on the activity so the image picker can redraw it. Its
                // background ibd is recolored on every show below.
                activity.imageButton = v.findViewById(R.id.btn_icon);
                activity.imageButton.setOnClickListener(new ActionClickListener(this, 0));

                ibd = new ButtonBackgroundDrawable(true);
                app.applyButtonColors(ibd);
                activity.imageButton.setBackground(ibd);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setView(v);
        }

        // Refreshing is skipped when no model is selected or the activity is closing, but the
        // cached dialog is still returned.
        if (activity != null && activity.selectedModel != null && !activity.isFinishingOrDestroyed()) {
            final ButtonModel model = activity.selectedModel;
            refreshChoice(tv_param_name_tap, et_arg_tap, rg_proc_id_tap, false);
            refreshChoice(tv_param_name_lng, et_arg_lng, rg_proc_id_lng, true);

            app.createStyledView(activity.imageButton, model, app.savedFlags, app.isDefaultIme());
            app.applyButtonColors(ibd);
        }

        return dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Uses the activity set in onCreateDialog to save the edits and redraw only the row at
        // selectedIndex.
        super.onDismiss(dialog);
        activity.saveState();
        activity.listAdapter.notifyItemChanged(activity.selectedIndex);
    }

}
