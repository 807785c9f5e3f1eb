/*
 * Feeds four kinds of list from one adapter, chosen by kind: 0 reads NofAdDialog commands, 1 reads
 * ThemeDialog icon rows, 2 reads AppListDialog entries, and any other value reads
 * ActivityButtonSelect button models. getCount, getItem and getView each cast source by the same
 * switch, so source must have the type its kind expects. Every row view keeps a holder in its tag,
 * so a recycled view skips the findViewById lookups. Item ids are the positions.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.AppListDialog;
import app.dialog2.ItemHolder;
import app.menu.AppEntry;
import app.menu.AppUtils;
import app.menu.pages.ButtonRowViews;
import elsaren.menubutton.ActivityButtonSelect;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.constant.SysButton;
import elsaren.menubutton.keep.ButtonModel;
import menu.button.ActionOption;

public final class DialogListAdapter extends BaseAdapter {

	public final int kind;
	public final Object source;

	public DialogListAdapter(Object source, int kind)
	{
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final int getCount() {
		switch (kind){
			case 0: return ((NofAdDialog) source).commands.size();
			case 1: return ((ThemeDialog) source).themeIcons.length;
			case 2: return ((AppListDialog) source).items.size();
			default: break;
		}
		return ((ActivityButtonSelect) source).buttonModels.size(); // use 4th
	}

	@Override
	public final Object getItem(int position) {
		switch (kind){
			case 0: return ((NofAdDialog) source).commands.get(position);
			case 1: return ((ThemeDialog) source).themeIcons[position];
			case 2: return ((AppListDialog) source).items.get(position);
			default: break;
		}
		return ((ActivityButtonSelect) source).buttonModels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		switch (kind){
			case 0: return position;
			case 1: return position;
			case 2: return position;
			default: break;
		}
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (kind){
			case 0: {
				final NofAdDialog source2 = (NofAdDialog) source;
				RowHolder row;
				// A recycled convertView already carries the RowHolder set below, so only a new
				// view needs inflating and lookup.
				if(convertView == null) {
					convertView = source2.activity.inflateView(R.layout.row_command);
					row = new RowHolder();
					row.label = (TextView) convertView.findViewById(R.id.tv);
					row.icon = (ImageView) convertView.findViewById(R.id.iv);
					convertView.setTag(row);
				}
				else{
					row = (RowHolder) convertView.getTag();
				}
				final NofAction item1 = (NofAction) source2.commands.get(position);
				row.label.setText(item1.msg);
				row.icon.setImageResource(item1.img);
				return convertView;
			}
			case 1:{
				final ThemeDialog source2 = (ThemeDialog) source;
				ThemeRowHolder row;
				if(convertView == null) {
					convertView = source2.activity.inflateView(R.layout.row_theme_button);
					row = new ThemeRowHolder();
					row.label = (TextView) convertView.findViewById(R.id.tv);
					row.icon1 = (ImageView) convertView.findViewById(R.id.iv1);
					row.icon2 = (ImageView) convertView.findViewById(R.id.iv2);
					row.icon3 = (ImageView) convertView.findViewById(R.id.iv3);
					row.icon4 = (ImageView) convertView.findViewById(R.id.iv4);
					convertView.setTag(row);
				}
				else{
					row = (ThemeRowHolder) convertView.getTag();
				}
				// Each theme row must have at least four icon ids, and themeNames must have an
				// entry for every index of themeIcons.
				final int[] item1 = source2.themeIcons[position];
				row.label.setText(source2.themeNames[position]);
				row.icon1.setImageResource(item1[0]);
				row.icon2.setImageResource(item1[1]);
				row.icon3.setImageResource(item1[2]);
				row.icon4.setImageResource(item1[3]);
				return convertView;
			}
			case 2:{
				final AppListDialog source2 = (AppListDialog) source;
				ItemHolder row;
				if(convertView == null) {
					convertView = source2.activity.inflateView(R.layout.gl_row_other_app);
					row = new ItemHolder();
					row.title = (TextView) convertView.findViewById(R.id.tv1);
					row.subtitle = (TextView) convertView.findViewById(R.id.tv2);
					row.image = (ImageView) convertView.findViewById(R.id.iv);
					convertView.setTag(row);
				}
				else{
					row = (ItemHolder) convertView.getTag();
				}
				final AppEntry item1 = (AppEntry) source2.items.get(position);
				row.title.setText(item1.label);
				row.subtitle.setText(item1.subtitle);
				row.image.setImageResource(item1.icon);
				return convertView;
			}
			default: break;
		}

		final ActivityButtonSelect source2 = (ActivityButtonSelect) source;
		ButtonRowViews row;
		if(convertView == null) {
			convertView = source2.inflateView(R.layout.row_button_custom);
			row = new ButtonRowViews();
			row.button = (ImageButton) convertView.findViewById(R.id.ib);
			row.tapLabel = (TextView) convertView.findViewById(R.id.tv1);
			row.lngLabel = (TextView) convertView.findViewById(R.id.tv2);
			row.subLabel = (TextView) convertView.findViewById(R.id.tv3);
			row.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
			convertView.setTag(row);
		}
		else{
			row = (ButtonRowViews) convertView.getTag();
		}
		final ButtonModel item1 = (ButtonModel) source2.buttonModels.get(position);

		// Every row uses the same shapes drawable as its background, and the app styles the button
		// preview with its saved flags.
		row.button.setBackground(source2.shapes);
		final App app1 = (App) source2.app;
		app1.createStyledView(row.button, item1, app1.savedFlags, true);

		// colId carries over between the three blocks below. The sub label takes the long-tap
		// color when lngA is set, else the tap color, else R.color.NONE. For example, a nonzero
		// tapA with lngA 0 hides the long label and colours the sub label like the tap label.
		int colId;
		// Each do-while(false) lets break skip the rest of its block once a label is hidden.
		do{
			// A tapA of 0 hides the tap label and sets no background on it.
			if(item1.tapA == 0) {
				row.tapLabel.setVisibility(View.GONE);
				colId = R.color.NONE;
				break;
			}
			row.tapLabel.setVisibility(View.VISIBLE);
			row.tapLabel.setText(ActionOption.findLabel(source2.app, item1.tapA, item1.tapC));
			colId = ButtonAction.getColorId(source2.app, ButtonAction.parse(item1.tapA));
			row.tapLabel.setBackgroundResource(colId);

		}while(false);

		do{
			if(item1.lngA == 0) {
				row.lngLabel.setVisibility(View.GONE);
				break;
			}
			row.lngLabel.setVisibility(View.VISIBLE);
			row.lngLabel.setText(ActionOption.findLabel(source2.app, item1.lngA, item1.lngC));
			colId = ButtonAction.getColorId(source2.app, ButtonAction.parse(item1.lngA));
			row.lngLabel.setBackgroundResource(colId);

		}while(false);

		do{
			// Sub labels show only when the activity has a sysButtons list, and that list must
			// then have an entry at every position of buttonModels.
			if( source2.sysButtons == null ) {
				row.subLabel.setVisibility(View.GONE);
				break;
			}
			row.subLabel.setVisibility(View.VISIBLE);
			row.subLabel.setText(((SysButton) source2.sysButtons.get(position)).msg);
			row.subLabel.setBackgroundResource(colId);
			
		}while(false);

		// Checkbox visibility is set from whether the position is absent from existingIndices, and
		// its check from whether selected holds the position. Both are set again on each bind, so
		// a recycled row never keeps another row's state.
		AppUtils.setVisible(row.checkBox, !source2.existingIndices.contains(position));
		row.checkBox.setChecked(source2.selected.contains(position));
		return convertView;
	}
}
