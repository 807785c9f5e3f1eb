/*
 * In mode 0, rebuilds the buttons window from the current config: animation length, window type,
 * orientation, one ImageButton per configured slot, styling, alpha and saved position. Any other
 * mode only asks the service to update its views. Buttons are added but never removed, so the
 * child count can exceed the config list. Only the first min(config size, children) slots receive
 * models.
 */
package app.touch;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.menu.AppUtils;
import app.menu.BaseApp;
import app.ui.widget.ButtonBackgroundDrawable;
import common.SafeRunnable;
import elsaren.menubutton.App;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.service.MenuButtonService;

public final class LayoutRefresher extends SafeRunnable{
	public final int mode;
	public final ButtonsWindow owner;
	public LayoutRefresher(final ButtonsWindow ownerV,final int mode){
		this.mode=mode;
		this.owner=ownerV;
	}
	@Override
	public final void execute(){
		switch(mode){
		case 0:
			final ButtonsWindow owner=this.owner;
			final BaseApp app=owner.app;
			final ButtonBackgroundDrawable tracker=owner.tracker;
			final Context c=owner.service;
			final WindowManager.LayoutParams b=owner.params;
			final LinearLayout buttonLayout=owner.buttonLayout;
			final long a = ((App)app).config.msAnim;
			owner.showAnimator.setDuration(a);
			owner.hideAnimator.setDuration(a);

			int i;
			if(((App)app).config.sysLayer){
				b.flags|=0x10700;
				i=2010;
			}
			else{
				i=AppUtils.overlayType(true);
			}
			// An attached window is detached and attached again so the new type takes effect. A
			// detached window just gets the field set.
			if(i!= b.type){
				if(owner.attached){
					owner.detach();
					b.type=i;
					owner.attach();
				}
				else{
					b.type=i;
				}
			}

			final int bsn;

			buttonLayout.setOrientation(((MenuButtonService)c).configService.orient);

			//find a used button with the compact action
			boolean bb=false;
			// dragging becomes true when any used button carries the compact action.
			for(ButtonModel model:((App)app).config.bsn){
				if(model!=null&&model.use&&model.hasAction(ButtonAction.OTHER,OtherAction.COMPACT)){
					bb=true;
					break;
				}
			}
			owner.dragging=bb;

			final View.OnTouchListener otl=owner.touchHandler;
			final View.OnClickListener ocl=owner.hideTask2;
			final int bsp = ((App)app).getButtonSize();

			final boolean bl=((App)app).isDefaultIme();
			bsn=((App)app).config.bsn.size();
			//add missing buttons
			while(buttonLayout.getChildCount()<bsn){
				final View b2=new ImageButton(c);
				b2.setClickable(true);
				b2.setOnTouchListener(otl);
				b2.setOnClickListener(ocl);
				b2.setBackground(new ButtonBackgroundDrawable(tracker.normalFill,tracker.activeFill));
				buttonLayout.addView(b2,new LinearLayout.LayoutParams(bsp,bsp,1));
			}

			((App)app).applyButtonColors(tracker);

			//clear tags
			final int childCount=buttonLayout.getChildCount();
			// Clearing every tag first means extra children and unused slots carry no stale model.
			// The touch handler reads the tag as its button model.
			for (i = 0; i < childCount; i ++){
				ImageButton b2 = (ImageButton)buttonLayout.getChildAt(i);
				b2.setTag(null);
			}
			boolean empty=true;
			for (i = 0; i < Math.min(bsn, childCount); i ++){
				final ButtonModel model = ((App)app).config.bsn.get(i);
				if (model!=null&&model.use){
					((App)app).createStyledView((ImageButton)buttonLayout.getChildAt(i),model,bsp,bl);
					((ImageButton)buttonLayout.getChildAt(i)).setTag(model);
					empty=false;
				}
			}
			// With no used slot the window is fully transparent. Otherwise the config alpha on a
			// 0-255 scale is mapped to 0-1, so 128 gives about 0.5.
			b.alpha = empty ? 0.0F : ((App)app).config.alpha / 255.0F;

			// pendingSlot must be set before restorePosition reads it.
			if(null!=owner.state) owner.state.pendingSlot=c.getResources().getConfiguration().orientation;
			owner.restorePosition();

			owner.setInteractive(((App)app).config.moveExp);
			owner.updateLayout();

			break;
		default:
			((MenuButtonService)this.owner.service).updateViews();
		}
	}
}
