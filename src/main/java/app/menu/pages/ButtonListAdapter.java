/*
 * Binds the main activity's buttonList to a RecyclerView. Each row shows a checkbox for the
 * model's use flag, labels for its tap and long-press actions, and a preview button styled by App.
 * onCreateViewHolder attaches a drag listener to the row's move handle and RowClickListener
 * instances to the checkbox and to the button/text area. The list is read directly on every call,
 * so code that changes buttonList must also notify this adapter.
 */
package app.menu.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import menu.button.ActionOption;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.keep.ButtonModel;
import app.ui.widget.ButtonBackgroundDrawable;

public final class ButtonListAdapter extends RecyclerView.Adapter {
    public final MainChildActivity activity;
    public final App app;
    public final LayoutInflater inflater;
    /**
     * One drawable instance is shared as the background of every row's preview button; it is
     * colored once, in the constructor.
     */
    public final ButtonBackgroundDrawable listener;

    public ButtonListAdapter(MainChildActivity activity) {
        this.activity = activity;
        this.app = (App) activity.getApplication();
        this.inflater = LayoutInflater.from(activity);
        ButtonBackgroundDrawable drawable = new ButtonBackgroundDrawable(false);
        // Colors are applied before the drawable is stored, so every row gets an already-colored
        // background.
        this.app.applyButtonColors(drawable);
        this.listener = drawable;
    }

    @Override
    public final int getItemCount() {
        // The count comes straight from the activity's list; no copy is kept.
        return this.activity.buttonList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        ButtonViewHolder vh2 = (ButtonViewHolder) vh;
        MainChildActivity activity = this.activity;
        ButtonModel model = (ButtonModel) activity.buttonList.get(i);
        CheckBox checkBox = vh2.chkBox;
        checkBox.setChecked(model.use);
        TextView tapText = vh2.tapText;
        // Labels are looked up from the model's tapA/tapC pair here and from its lngA/lngC pair
        // below.
        tapText.setText(ActionOption.findLabel(activity, model.tapA, model.tapC));
        TextView lngText = vh2.lngText;
        lngText.setText(ActionOption.findLabel(activity, model.lngA, model.lngC));
        ImageButton lvButton = vh2.lvButton;
        lvButton.setBackground(listener);
        App flagSource = this.app;
        // Styling uses the app's saved flags and whether this app is currently the default input
        // method.
        flagSource.createStyledView(lvButton, model, flagSource.savedFlags, flagSource.isDefaultIme());
        ButtonAction tapAction = ButtonAction.parse(model.tapA);
        ButtonAction longAction = ButtonAction.parse(model.lngA);
        // An action that parses to NONE hides its label: 8 is View.GONE and 0 is View.VISIBLE, so
        // the row takes no space for an unset action.
        boolean tapHidden = tapAction.equals(ButtonAction.NONE);
        tapText.setVisibility(tapHidden ? 8 : 0);
        boolean lngHidden = longAction.equals(ButtonAction.NONE);
        lngText.setVisibility(lngHidden ? 8 : 0);
        // Each label's background resource comes from its own action, so tap and long-press labels
        // can differ.
        tapText.setBackgroundResource(ButtonAction.getColorId(flagSource, tapAction));
        lngText.setBackgroundResource(ButtonAction.getColorId(flagSource, longAction));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = this.inflater.inflate(R.layout.list_item_click_remove, parent, false);
        ButtonViewHolder vh = new ButtonViewHolder(itemView);
        // Each listener keeps the holder, not a position, and reads the position at event time, so
        // it stays correct after rows move or are recycled.
        DragStartTouchListener dragListener = new DragStartTouchListener(this, vh);
        vh.moveHandle.setOnTouchListener(dragListener);
        RowClickListener checkListener = new RowClickListener(this, vh, 0);
        vh.chkBox.setOnClickListener(checkListener);
        RowClickListener dialogListener = new RowClickListener(this, vh, 1);
        vh.lvButton.setOnClickListener(dialogListener);
        // The button and the text area share one listener (kind 1), so tapping either opens the
        // same editor.
        vh.cmdTexts.setOnClickListener(dialogListener);
        return vh;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder vh) {
        super.onViewAttachedToWindow((ButtonViewHolder) vh);
    }
}
