/*
 * onFileChosen switches the screenshot folder to a plain path, then rebuilds the panel's folder
 * observer and reloads its list.
 */
package app.menu.pages;

import android.os.FileObserver;

import java.io.File;

import common.Refreshable;
import app.menu.BaseApp;
import app.menu.StateFileObserver;
import elsaren.menubutton.App;

/**
 * Hands the hide flags, which follow ssInApp, to the service, and applies a save folder picked
 * as a plain File.
 */
public final class SaveDirCallback implements Refreshable {
	public final ScreenshotPanel panel;

	public SaveDirCallback(ScreenshotPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onRefresh() {
		App app = (App) panel.app;
		app.adSession.updateValue(app.computeHideFlags());
	}

	public void onFileChosen(Object... args) {
		// args[0] must be a File; any other first argument fails the cast.
		final File dirCandidate = (File) args[0];
		ScreenshotPanel panelLocal = panel;
		// ssDirUri is cleared along with the new ssDir, so refreshList tests the folder as a File
		// and not as a tree Uri.
		BaseApp appLocal = panelLocal.app;
		((App) appLocal).config.ssDir = dirCandidate.getAbsolutePath();
		((App) appLocal).config.ssDirUri = null;
		panelLocal.activity.saveState();
		// The old observer is stopped before a new one is made for the new folder.
		FileObserver oldObserver = panelLocal.observer;
		if (oldObserver != null) {
			oldObserver.stopWatching();
		}

		StateFileObserver newObserver = new StateFileObserver(panelLocal, ((App) appLocal).config.ssDir);
		panelLocal.observer = newObserver;
		panelLocal.refreshList();
	}
}
