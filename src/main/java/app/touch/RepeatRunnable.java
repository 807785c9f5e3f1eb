/*
 * Runnable for a buttons window. Mode 0 runs the pressed button's loop action and reposts itself
 * every 100 ms while a button model is held. Any other mode moves the window by its stored offset.
 */
package app.touch;

import elsaren.menubutton.service.MenuButtonService;

public final class RepeatRunnable implements Runnable{
	public final int mode;
	public final ButtonsWindow owner;
	public RepeatRunnable(final ButtonsWindow ownerV,final int mode){
		this.mode=mode;
		this.owner=ownerV;
	}
	@Override
	public final void run(){
		switch(mode){
			case 0:
				// The loop ends once release clears buttonModel. The touch handler also removes
				// this runnable from the main handler on press and release.
				if(owner.buttonModel!=null){
					((MenuButtonService)owner.service).runAction(owner.buttonModel.loopA(),owner.buttonModel.loopC(),false);
					((MenuButtonService)owner.service).app.mainHandler.postDelayed(this,100);
				}
				break;
			default:
				owner.moveByOffset();
		}
	}
}
