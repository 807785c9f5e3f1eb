/*
 * ArrayAdapter that renders AppInfo rows and reuses inflated rows through an ItemViewHolder kept
 * in each view's tag. The constructor turns mode into a bit set that getView reads: bit 1 shows
 * the checkbox, bit 2 picks the compact layout and bit 4 shows the conf view. The run view carries
 * the shared click listener and is tagged with its AppInfo, so the listener can tell the rows
 * apart.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.menu.pages.RowClickListener2;
import elsaren.menubutton.R;

public final class AppListAdapter extends ArrayAdapter {
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    public int flags;

    public AppListAdapter(Context context, ArrayList itemList, int mode, RowClickListener2 listener) {
        super(context, 0, itemList);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = listener;
        this.flags = 0;
        // Mode 0 gives 4 (full layout, conf shown), 1 gives 3 (compact layout with checkbox) and 2
        // gives 1 (full layout with checkbox); any other mode leaves 0.
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) return;
                this.flags = 1;
                return;
            }
            this.flags = 3;
        } else {
            this.flags = 4;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View.OnClickListener onClickListener = this.clickListener;
        int flags = this.flags;
        ItemViewHolder vh;
        if (view == null) {
            // The layout is picked only at inflation, so a recycled view keeps the layout the
            // flags selected when it was created.
            view = this.inflater.inflate((flags & 2) != 0 ? R.layout.gl_row_app_min : R.layout.gl_row_app, parent, false);
            vh = new ItemViewHolder();
            vh.titleView = (TextView) view.findViewById(R.id.label);
            vh.iconView = (ImageView) view.findViewById(R.id.icon);
            vh.rowView = view.findViewById(R.id.run);
            vh.divider = view.findViewById(R.id.conf);
            vh.checkBox = (CheckBox) view.findViewById(R.id.chk);
            view.setTag(vh);
            vh.rowView.setOnClickListener(onClickListener);
        } else {
            vh = (ItemViewHolder) view.getTag();
        }
        AppUtils.setVisible(vh.rowView, onClickListener != null);
        AppUtils.setVisible(vh.divider, (flags & 4) != 0);
        boolean z = true;
        if ((flags & 1) == 0) {
            z = false;
        }
        AppUtils.setVisible(vh.checkBox, z);
        AppInfo item = (AppInfo) getItem(position);
        // A null item leaves the recycled view's previous text, icon, check state and tag in
        // place.
        if (item != null) {
            vh.titleView.setText(item.name);
            vh.iconView.setImageDrawable(item.icon);
            vh.checkBox.setChecked(item.checked);
            vh.rowView.setTag(item);
        }
        return view;
    }
}
