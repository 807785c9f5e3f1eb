/*
 * Handles the two extra buttons of SaveDirDialog. Kind 0 opens the folder picker with the dialog's
 * callback, and any other kind asks the activity for permission.
 */
package app.dialog;

import android.content.DialogInterface;

import java.io.File;

public final class SaveDirClickListener implements DialogInterface.OnClickListener
{
	public final int kind;
	public final SaveDirDialog owner;
	public SaveDirClickListener(SaveDirDialog owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch(kind){
			case 0: {
				final FolderSelectDialog picker = owner.picker;
				final String ssDir = owner.app.config.ssDir;
				// The picker reports its choice to the same callback as the quick list.
				picker.storage = owner.fileCallback;
				// start in the saved folder when it still exists
				if( ssDir != null && !ssDir.isEmpty() ){
					final File dir = new File(ssDir);
					if( dir.exists() && dir.isDirectory() ){
						picker.currentDir = dir;
					}
				}
				picker.show(owner.activity);
				break;
			}
			default:
				owner.activity.requestPermission();
				break;
		}
	}
}
