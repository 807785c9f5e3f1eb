package app.dialog;

import android.content.DialogInterface;

/**
 * On dialog show, (re)bind the positive button so that pressing OK persists the
 * current folder via the SaveDirCallback.
 */
public final class FolderDialogShowListener
        implements DialogInterface.OnShowListener {
    public final FolderSelectDialog owner;

    public FolderDialogShowListener(final FolderSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        // Setting the listener on the shown button replaces AlertDialog's automatic dismiss, so OK
        // closes only after a successful save.
        owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new ActionClickListener(this, 1));
    }
}
