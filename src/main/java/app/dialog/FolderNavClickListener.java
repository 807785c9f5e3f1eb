package app.dialog;

import android.view.View;

import java.io.File;

/**
 * Handles the folder-picker navigation buttons. One implementation, two behaviors
 * selected by {@code kind}:
 * 0 -> up one directory, otherwise -> the "writable only" toggle was clicked.
 * Both refresh the list afterwards.
 */
public final class FolderNavClickListener implements
        View.OnClickListener {
    public final int kind;
    public final FolderSelectDialog owner;

    public FolderNavClickListener(final FolderSelectDialog owner,
                                  final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0: {
                // navigate to the parent directory
                final File parent = owner.currentDir.getParentFile();
                // At the filesystem root there is no parent, so the directory stays unchanged.
                if (parent != null) owner.currentDir = parent;
                break;
            }
            default: {
                // writable-only filter changed; only a refresh is needed
                break;
            }
        }

        // Runs for both kinds; the toggle state is read inside the refresh, so no filtering
        // happens here.
        owner.refreshFileList();
    }
}
