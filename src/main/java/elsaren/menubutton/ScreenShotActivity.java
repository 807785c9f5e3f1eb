package elsaren.menubutton;

import app.menu.pages.ScreenshotPanel;

/**
 * Screenshot history and save-folder settings: a MainChildActivity with the one page
 * ScreenshotPanel. Started with a "pkg" extra it lists that app's screenshots.
 */
public class ScreenShotActivity extends MainChildActivity {
	@Override
	protected void setupMenu() {
		tabs.addTab(new ScreenshotPanel(this), R.string.screenshot);
	}
}
