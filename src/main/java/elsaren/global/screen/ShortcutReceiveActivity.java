package elsaren.global.screen;

import android.app.Activity;
import android.os.Bundle;

import app.menu.pages.InputMethodUtils;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.service.MenuButtonService;

/**
 * Target of the home screen shortcut that ShortcutHelper puts with extra "cd" 3. Like the quick
 * settings tile, it shows or hides the buttons, or opens the main screen when setup (mode 2) or
 * premium (mode 1) is missing, and closes at once.
 */
public class ShortcutReceiveActivity extends Activity
{
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final App app = (App)getApplication();
		if(getIntent().getIntExtra("cd", 0)==3)
		{
			if(!InputMethodUtils.isReady(this))
				MainActivity.startWithMode(this, 2);
			else if(!app.isPremium())
				MainActivity.startWithMode(this, 1);
			else
				// The running byte of the service picks the command: 2 hides, 1 shows.
				sendBroadcast(MenuButtonService.createActionIntent(InputMethodUtils.readFlagFile(app.cacheFile) ? MenuButtonService.MI_QUIT : MenuButtonService.MI_START));
		}
		finish();
	}
}
