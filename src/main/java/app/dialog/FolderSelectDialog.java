/*
 * Folder picker dialog: it lists the subfolders of currentDir, lets the user go up a level or
 * limit the list to writable folders, and passes the chosen folder to storage on OK.
 * onCreateDialog builds the views and wires FolderNavClickListener, ItemClickHandler and
 * FolderDialogShowListener, which all act on this object's shared currentDir. Each of them ends in
 * refreshFileList, which rebuilds entries, the list the adapter shows. onResume sizes the window
 * and refreshes the list.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import app.dialog2.BaseDialogFragment;
import app.menu.pages.SaveDirCallback;
import app.ui.listeners.BaseActivity;

import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;

public class FolderSelectDialog extends BaseDialogFragment {
    public File currentDir;
    public TextView pathView;
    public ToggleButton writableToggle;
    public AlertDialog dialog;
    public ArrayAdapter adapter;
    public App app;
    public SaveDirCallback storage;
    /**
     * The adapter is built on this same list, so clearing and refilling it, then notifying the
     * adapter, updates the view in place.
     */
    public final ArrayList<String> entries = new ArrayList<>();

    /**
     * Needs writableToggle, pathView and adapter bound by onCreateDialog; called before that, it
     * throws NullPointerException.
     */
    public final void refreshFileList() {
        entries.clear();
        final boolean onlyWriteable = writableToggle.isChecked();
        // With no folder chosen yet, the list starts at external storage.
        if (currentDir == null) currentDir = Environment.getExternalStorageDirectory();
        // listFiles returns null when the path is not a readable folder, and then the list stays
        // empty.
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only folders are listed, and with the toggle on, unwritable ones are skipped as
                // well.
                if (!f.isDirectory()) continue;
                if (!f.exists()) continue;
                if (onlyWriteable && !f.canWrite()) continue;
                entries.add(f.getName());
            }
        }

        final boolean exec = currentDir.canWrite();
        pathView.setText(currentDir.getAbsolutePath());
        // The path shows in the link color when writable and in red otherwise, so the user sees
        // before pressing OK that saving will fail.
        pathView.setTextColor(exec ? ContextCompat.getColor(getActivity(), R.color.link) : Color.RED);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once per activity and reused, so views and listeners are bound only
        // when it is built.
        if (dialog == null || dialog.getOwnerActivity() != getActivity()) {
            final MainChildActivity activity = (MainChildActivity) getActivity();
            app = (App) activity.getApplication();
            final View content = activity.inflateView(R.layout.dlg_folder_select);
            // Kind 0 goes up one level and kind 1 just refreshes after the writable toggle
            // changes.
            content.findViewById(R.id.ib_up_dir).setOnClickListener(new FolderNavClickListener(this, 0));
            writableToggle = content.findViewById(R.id.tb_w);
            writableToggle.setOnClickListener(new FolderNavClickListener(this, 1));
            pathView = content.findViewById(R.id.tv_current_path);
            ListView listView = content.findViewById(R.id.lv);
            listView.setOnItemClickListener(new ItemClickHandler(this, 3));
            listView.setAdapter(adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, entries));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new FolderDialogShowListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setView(content);
            this.dialog = dialog;
        }
        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics m = getResources().getDisplayMetrics();
                // The window defaults to 90% of the display; for example, a 1080x2400 display
                // gives 972x2160.
                int w = (int) (m.widthPixels * 0.9f);
                int h = (int) (m.heightPixels * 0.9f);
                // From API 35 the size of the activity's inset root view is used instead, each
                // side only when it is positive, so a view that is not yet laid out keeps the 90%
                // fallback.
                if (Build.VERSION.SDK_INT >= 35) {
                    Activity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        BaseActivity ba = (BaseActivity) activity;
                        int resW = ba.insetRootView == null ? 0 : ba.insetRootView.getWidth();
                        int resH = ba.insetRootView == null ? 0 : ba.insetRootView.getHeight();
                        if (resW > 0) w = resW;
                        if (resH > 0) h = resH;
                    }
                }
                window.setLayout(w, h);
            }
        }

        // The list is reloaded on each resume, so folders created or removed while the app was
        // away show up.
        refreshFileList();
    }
}
