package elsaren.menubutton.service;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import elsaren.global.Logger;
import elsaren.menubutton.App;
import elsaren.menubutton.AppUtil;
import elsaren.menubutton.MainActivity;

public class JTileService extends TileService {
	private void setTileState(Tile tile, boolean on) {
		// A null tile is ignored; the state is applied again on the next refresh.
		if (tile != null) {
			tile.setState(on ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
			tile.updateTile();
		}
	}
	void refreshTile() {
		App app = (App)getApplication();
		if (app != null) {
			// Every refresh re-registers this instance with the app.
			app.tileService = this;
			setTileState(getQsTile(), AppUtil.isRunning(app.buttonService));
		}
	}
	public void setTileActive(boolean active) {
		setTileState(getQsTile(), active);
	}
	@Override
	public void onStartListening() {
		refreshTile();
	}
	@Override
	public void onClick() {
    	Logger.init(getApplicationContext());
		App app = (App)getApplication();
		if (app != null) {
			app.tileService = this;
			// If setup is incomplete, mode 2 opens; without premium, mode 1 opens. Otherwise the
			// tile flips before the broadcast so it shows the new state at once.
			if (AppUtil.isSetupDone(this)) {
				if (app.isPremium()) {
					if (AppUtil.isRunning(app.buttonService)) {
						setTileActive(false);
						sendBroadcast(MenuButtonService.createActionIntent(2));
					} else {
						setTileActive(true);
						sendBroadcast(MenuButtonService.createActionIntent(1));
					}
				} else
					MainActivity.startWithMode(this, 1);
			} else
				MainActivity.startWithMode(this, 2);
		}
	}
	
	@Override
	public void onStopListening() {
		refreshTile();
	}
	
	@Override
	public void onTileAdded() {
		refreshTile();
	}
	@Override
	public void onTileRemoved() {
		refreshTile();
	}
}
