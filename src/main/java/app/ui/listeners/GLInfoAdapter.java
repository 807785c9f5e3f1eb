/*
 * InfoAdapter that passes the loader and info list to its base class and keeps a reference to the
 * GLInfoActivity it belongs to.
 */
package app.ui.listeners;

import java.util.ArrayList;

import infolist.InfoAdapter;
import infolist.InfoLoader;
import elsaren.global.screen.GLInfoActivity;

public final class GLInfoAdapter extends InfoAdapter {
	public final GLInfoActivity activity;

	public GLInfoAdapter(GLInfoActivity glInfoActivity, final InfoLoader loader, ArrayList infos) {
		super(loader, infos);
		this.activity = glInfoActivity;
	}
}
