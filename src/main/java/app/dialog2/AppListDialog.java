package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.DialogListAdapter;
import app.dialog.ItemClickHandler;
import app.menu.AppRegistry;
import app.ui.listeners.BaseActivity;
import elsaren.menubutton.R;

/**
 * 他のアプリダイアログ
 */
public class AppListDialog extends BaseDialogFragment {
    /** リスト */
    public final ArrayList items = new ArrayList<>();

    /** ダイアログ */
    public AlertDialog dialog;

    /** 親アクティビティ */
    public BaseActivity activity;

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The dialog is built once per activity and reused. Later calls for the same activity
        // return the same instance, so the item list is only refilled when the dialog is built.
        if(dialog == null || activity != getActivity()) {
            activity = (BaseActivity) getActivity();
            items.clear();
            // Lists every catalog service except the menu service itself. remove drops only the
            // first element equal to it.
            items.addAll(Arrays.asList(AppRegistry.allServices));
            items.remove(AppRegistry.menuService);

            final ListView listView = new ListView(activity);
            final ListAdapter adapter = new DialogListAdapter(this, 2);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new ItemClickHandler(this, 4));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Close has no listener of its own. Back, an outside tap or Close all just dismiss the
            // dialog.
            builder.setPositiveButton(R.string.close, null);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setTitle(R.string.app_ads);
            dialog.setView(listView);
        }
        return dialog;
    }
}
