/*
 * Finds a row's views once, when the holder is created, so binding does not search the layout
 * again. The move handle and command-text area are kept as plain Views because they only receive
 * touch and click listeners. The other views are cast to their widget types, so an id naming a
 * different widget type throws a ClassCastException here.
 */
package app.menu.pages;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import elsaren.menubutton.R;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final View moveHandle;
    public final CheckBox chkBox;
    public final TextView tapText;
    public final TextView lngText;
    public final ImageButton lvButton;
    public final View cmdTexts;

    public ButtonViewHolder(View view) {
        super(view);
        this.moveHandle = view.findViewById(R.id.move);
        this.chkBox = (CheckBox) view.findViewById(R.id.chk);
        this.tapText = (TextView) view.findViewById(R.id.tv_tap_id);
        this.lngText = (TextView) view.findViewById(R.id.tv_lng_id);
        this.lvButton = (ImageButton) view.findViewById(R.id.ll_lv_button);
        this.cmdTexts = view.findViewById(R.id.ll_btn_cmd_texts);
    }
}
