/*
 * Handles a tap on a list or grid row for several screens, with kind choosing how target is cast
 * and what the tap does. Kinds 0 to 6 serve SaveDirDialog, NofAdDialog, ButtonActionDialog,
 * FolderSelectDialog, AppListDialog, SubscriptionDialog and ActivityButtonSelect, and any other
 * kind opens the tapped app in MainChildActivity. Every case reads its item from the adapter at
 * position and works on state kept in target.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;

import app.billing.BillingManager;
import app.billing.Product;
import app.dialog2.AppListDialog;
import app.dialog2.SubscriptionDialog;
import app.menu.AppEntry;
import app.menu.AppInfo;
import app.menu.BaseApp;
import app.menu.StateCodes;
import app.menu.pages.AppListFragment;
import elsaren.menubutton.ActivityButtonSelect;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.keep.ButtonModel;
import menu.button.ActionOption;

public final class ItemClickHandler implements AdapterView.OnItemClickListener
{
	public final int kind;
	public final Object target;
	public ItemClickHandler(Object target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch(kind) {
			case 0: {
				final SaveDirDialog tdialog = (SaveDirDialog) target;
				final String dir2 = (String) parent.getAdapter().getItem(position);
				final File dir = new File(dir2);
				// A folder is accepted only when it can be written and is not a regular file;
				// otherwise a toast shows and the dialog stays open.
				if (dir.canWrite() && !dir.isFile()) {
					dir.mkdirs();
					tdialog.fileCallback.onFileChosen(dir);
					tdialog.dismiss();
				} else {
					tdialog.app.showToast(R.string.can_not_write, 0);
				}
				return ;
			}
			case 1: {
				final NofAction item = (NofAction) parent.getItemAtPosition(position);

				final NofAdDialog dlg1 = (NofAdDialog) target;
				// The chosen NofAction id goes into the common config, which the activity saves at
				// once.
				dlg1.app.configCommon.nofAd = item.id();
				dlg1.activity.saveState();
				dlg1.dismiss();
				return ;
			}
			case 2: {
				final ButtonActionDialog dialog1 = (ButtonActionDialog) target;
				// The option list comes from owner.context and the action id from owner.backend,
				// so both must match the list the dialog showed.
				ArrayList items = (ArrayList) dialog1.owner.context;
				final RadioClickListener listen = (RadioClickListener) dialog1.owner.store;
				ButtonSettingDialog owner = listen.dialog;
				boolean isLng = listen.longTap;
				do{
					// Any failed check breaks out to the dismiss below, so the dialog closes
					// without changing the model.
					if( owner.activity == null || owner.activity.isFinishingOrDestroyed() ) break;
					final ButtonModel model = owner.activity.selectedModel;
					if( model == null ) break;

					if( position < 0 || position >= items.size() ) break;

					final ActionOption action = (ActionOption) items.get(position);
					final int id2 = ((ButtonAction) dialog1.owner.backend).id();

					if( isLng ) model.lngA = id2;
					else model.tapA = id2;

					final int arg = action.value;
					if( isLng ) model.lngC = arg;
					else model.tapC = arg;

					// The name and argument fields are refreshed from the settings dialog's
					// clickAction and clickCount for the same tap kind, so they show what was just
					// written.
					listen.nameView.setText(ActionOption.findLabel(owner.activity, owner.clickAction(isLng), owner.clickCount(isLng)));
					listen.argField.setText(String.valueOf(owner.clickCount(isLng)));

				}while(false);
				dialog1.dismiss();
				return ;
			}
			case 3: {
				final String dir = (String) parent.getItemAtPosition(position);

				final FolderSelectDialog tdialog = (FolderSelectDialog) target;
				final File dst = new File(tdialog.currentDir, dir);
				// A tap on an entry that isn't an existing directory is ignored; otherwise the
				// browser moves into that folder and lists it again.
				if (!dst.exists() || !dst.isDirectory()) return ;
				tdialog.currentDir = dst;
				tdialog.refreshFileList();
				return ;
			}
			case 4:
				final AppEntry app = (AppEntry) parent.getItemAtPosition(position);
				final AppListDialog dialog2 = (AppListDialog) target;
				((BaseApp) dialog2.activity.getApplication()).navigator.openStorePage(app.packageName);
				return ;
			case 5:
				final Product subscription = ((SubscriptionDialog) target).subscriptions.get(position);
				final SubscriptionDialog dlg2 = (SubscriptionDialog) target;
				final BillingManager billing = dlg2.app.getHelper();
				// A null product is tested as state 1. When StateCodes.isState holds, the purchase
				// flow starts; otherwise the subscription page opens, and the dialog closes either
				// way.
				if (StateCodes.isState(1, (subscription == null ? 1 : billing.getPurchaseState(subscription.id)))) {
					dlg2.activity.startPurchase(subscription.id );
				} else {
					dlg2.app.navigator.openSubscriptionPage(subscription.id );
				}
				dlg2.dismiss();
				return ;
			case 6: {
				final ButtonModel item = (ButtonModel) parent.getItemAtPosition(position);
				final ActivityButtonSelect activity = (ActivityButtonSelect) target;

				do{
					if( item == null ) break;
					// Rows already present can't be toggled. For the other rows the checkbox
					// flips, and selected gains or loses the position to match.
					if( activity.existingIndices.contains(position)){
						((App) activity.app).showToast(R.string.added_already, 0);
						break;
					}
					final CheckBox check = (CheckBox) view.findViewById(R.id.chk);
					final boolean isChecked = check.isChecked();
					check.setChecked(!isChecked);
					if( !isChecked ){
						activity.selected.add(position);
					}else{
						activity.selected.remove(position);
					}
				}while(false);

				return ;
			}
			default:
				final AppInfo item1 = (AppInfo) parent.getItemAtPosition(position);
				final AppListFragment page = (AppListFragment) target;
				final MainActivity activity1 = (MainActivity) page.activity;
				final String pkg = item1.packageName;
				final Intent intent =new Intent(activity1.getApplicationContext(), MainChildActivity.class);
				intent.putExtra("pkg", pkg);
				activity1.startActivity(intent);
		}
	}
}
