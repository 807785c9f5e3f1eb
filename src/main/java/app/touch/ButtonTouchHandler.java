/*
 * Touch listener for the floating buttons that separates drags from taps and feeds events to a
 * GestureDetector for long presses. ACTION_DOWN claims the window for one view through
 * owner.handleView, and later MOVE and UP events act only for that view. Moving past the slop
 * distance drags the panel. A release with no drag or long press runs the tap action, and a
 * release after the position changed saves the new position. Touches are ignored while the show or
 * hide animation runs.
 */
package app.touch;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.menu.BaseApp;
import app.ui.widget.ButtonMover;
import app.ui.widget.PanelController;
import elsaren.menubutton.App;
import elsaren.menubutton.R;
import elsaren.menubutton.keep.ButtonModel;
import elsaren.menubutton.service.MenuButtonService;

public final class ButtonTouchHandler implements View.OnTouchListener{
	public final ButtonsWindow owner;
	public final MenuButtonService service;
	/**
	 * downX and downY hold the last raw pointer position, while deltaX and deltaY hold movement
	 * not yet applied to the window.
	 */
	public float downX;
	public float downY;
	public float deltaX;
	public float deltaY;
	public boolean moved;
	/**
	 * Distance in pixels the pointer must travel before a touch counts as a drag.
	 */
	public final int slop;
	public final GestureDetector detector;
	public boolean longPressed;

	public ButtonTouchHandler(ButtonsWindow ownerV,MenuButtonService serviceV){
		super();
		this.owner=ownerV;
		this.service=serviceV;
		moved=false;
		longPressed=false;
		slop = this.service.getResources().getDimensionPixelSize(R.dimen.move_start_vector);
		detector = new GestureDetector(serviceV,new ButtonGestureListener(this));
	}

	@Override
	public final boolean onTouch(final View view,MotionEvent ev){
		final ButtonsWindow owner=this.owner;
		final RepeatRunnable reposition=owner.reposition;
		final WindowManager.LayoutParams b=owner.params;
		final BaseApp app=owner.app;

		//frozen
		if(owner.showAnimator.isRunning()||owner.hideAnimator.isRunning()){
			// Dropping the claimed view lets the next ACTION_DOWN start fresh.
			owner.handleView=null;
			owner.buttonModel=null;
			return false;
		}

		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(owner.handleView==null){
				owner.handleView=view;
				owner.targetView=view;

				// Stops any repeat or reposition still queued from an earlier press.
				service.app.mainHandler.removeCallbacks(reposition);
				service.runTask(this.service.pressTask);
				// Snapshot of the window position, compared on release to tell a tap from a move.
				if(owner.state!=null){
					owner.state.pendingX=b.x;
					owner.state.pendingY=b.y;
				}
				downX=ev.getRawX();
				downY=ev.getRawY();
				moved=false;
				deltaX=0;
				deltaY=0;
				longPressed=false;
				owner.buttonModel=(ButtonModel)view.getTag();
			}
			return detector.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			if(owner.handleView==view&&!longPressed){
				// Movement accumulates until it reaches slop. For example, with slop 10, three
				// moves of 4 px give 12, which sets moved.
				deltaX+=ev.getRawX()-downX;
				deltaY+=ev.getRawY()-downY;
				if(!moved&&Math.sqrt(deltaX*deltaX+ deltaY*deltaY)>=slop)
					moved=true;

				if(moved&&owner.buttonLayout.getVisibility()==View.VISIBLE&&!((App)app).config.btnFix){
					//move a panel
					if(b.width==WindowManager.LayoutParams.WRAP_CONTENT) b.x+=deltaX;
					if(b.height==WindowManager.LayoutParams.WRAP_CONTENT) b.y+=deltaY;
					deltaX=0;deltaY=0;
					owner.clampToScreen();

					owner.updateLayout();
				}
				downX=ev.getRawX();
				downY=ev.getRawY();
			}
			return detector.onTouchEvent(ev);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if(view==owner.handleView){
				boolean consumed=detector.onTouchEvent(ev);
				//respond to event
				if(owner.state==null||owner.state.pendingX==b.x&&owner.state.pendingY==b.y){
					if(!moved&&!longPressed&&ev.getAction()==MotionEvent.ACTION_UP){
							if(owner.buttonModel!=null){
								service.runAction(owner.buttonModel.tapA,owner.buttonModel.tapC,false);
								((App)app).vibrate();
								((App)app).configCommon.addUseRate();
							}
							// With hidePress on, every tap release queues the hide task, even when
							// the view had no button model.
							if(((App)app).config.hidePress) service.runTask(service.hideTask);
					}
				}
				else{
					owner.storePosition(b.x,b.y);
					owner.savePosition();
				}

				owner.handleView=null;
				owner.buttonModel=null;
				service.app.mainHandler.removeCallbacks(reposition);
				service.runTask(owner.serviceTask);

				// The panel snaps toward the nearest screen edge, using the distances from the
				// release point to the top, left, bottom and right. For example, on 1080x1920 a
				// release at (100,900) gives t=900, l=100, bottom=1020, r=980, so the left edge
				// wins. On ties, top wins first, then left, then right.
				if(moved&&!((App)app).config.btnFix&&((App)app).config.moveEnd){
					//move a rect
					final int m=owner.marginPx;
					owner.offsetX=0;owner.offsetY=0;
					final int t=(int)ev.getRawY();
					final int l=(int)ev.getRawX();
					final PanelController panel=owner.state;
					final DisplayMetrics displayMetrics;
					if(panel==null){
						// A new DisplayMetrics has zero sizes, so bottom and r come out as negated
						// coordinates.
						displayMetrics=new DisplayMetrics();
					}else{
						ButtonMover buttonMover=panel.host;
						displayMetrics=owner.isFullScreen() ? buttonMover.screenMetrics:buttonMover.displayMetrics;
					}

					final int bottom=displayMetrics.heightPixels-(int)ev.getRawY();
					final int r=displayMetrics.widthPixels-(int)ev.getRawX();
					//top
					if(t<=l&&t<=bottom&&t<=r){
						owner.offsetY=-m;
					}
					//left
					else if(l<=t&&l<=bottom&&l<=r){
						owner.offsetX=-m;
					}
					//right
					else if(r<=t&&r<=l&&r<=bottom){
						owner.offsetX= m;
					}
					//bottom
					else{
						owner.offsetY= m;
					}

					owner.moveByOffset();
				}

				return consumed;
			}
		// UP or CANCEL from a view other than handleView falls through to here and is only passed
		// to the detector.
		default:
			return detector.onTouchEvent(ev);
		}
	}

}
