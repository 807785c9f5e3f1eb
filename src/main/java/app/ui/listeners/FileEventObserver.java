/*
 * Watches a path for modify, attribute, create and delete events and runs the given StartupTask on
 * the UI thread of its MainChildActivity.
 */
package app.ui.listeners;

import android.os.FileObserver;

import app.menu.pages.StartupTask;
import elsaren.menubutton.MainChildActivity;

public final class FileEventObserver extends FileObserver {
	public final MainChildActivity activity;
	public final StartupTask task;

	public FileEventObserver(MainChildActivity activity, String path, StartupTask task){
		super(path, 774); // 0x306: MODIFY | ATTRIB | CREATE | DELETE
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onEvent(int event, String path){
		// Other event bits are ignored. FileObserver calls onEvent on its own background thread,
		// and nothing is posted once the activity is finishing or destroyed.
		if(0!=(event&(MODIFY|ATTRIB|CREATE|DELETE))){
			// UIスレッドで実行されるようにポスト
			if(!activity.isFinishingOrDestroyed()) {
				activity.runOnUiThread(task);
			}
		}
	}
}
