/*
 * Gesture listener for the floating buttons that acts only on long presses. Every other callback
 * returns false, so the touch handler keeps control of taps and drags.
 */
package app.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

import elsaren.menubutton.App;

public final class ButtonGestureListener implements GestureDetector.OnGestureListener{
	public final ButtonTouchHandler touchHandler;

	public ButtonGestureListener(ButtonTouchHandler touchHandlerV) {
		this.touchHandler=touchHandlerV;
	}

	/**
	 * A looping button starts its repeat runnable at once. Otherwise the long-press action runs,
	 * and success counts only if runAction returns true. Success vibrates, counts usage and sets
	 * longPressed, which makes the touch handler skip dragging and the tap action. onLongPress
	 * ignores the result.
	 */
	private final boolean performLongPress(){
		ButtonTouchHandler bth=this.touchHandler;
		if(bth.owner.buttonModel!=null){
			if(bth.owner.buttonModel.canLoop()){
				bth.longPressed=true;
				bth.owner.reposition.run();
				((App)bth.owner.app).vibrate();
				((App)bth.owner.app).configCommon.addUseRate();
				return true;
			}
			else if(bth.service.runAction(bth.owner.buttonModel.lngA,bth.owner.buttonModel.lngC,false)){
				bth.longPressed=true;
				((App)bth.owner.app).vibrate();
				((App)bth.owner.app).configCommon.addUseRate();
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent e){
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e){
		performLongPress();
	}

	@Override
	public final boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e){
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e){
		return false;
	}
}
