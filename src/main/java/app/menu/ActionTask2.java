/*
 * Runs one of several small deferred jobs, chosen by kind, against an untyped target that each
 * branch casts to the type that branch expects. The branches cover the status-bar notification,
 * show and hide of the floating buttons, the screenshot trim window, an ad controller, billing,
 * the splash screen and button layout. Some kinds chain. Kind 7 hands trimAndSave a kind-6 task
 * wrapping itself, and the default kind shows an ad with a kind-12 task wrapping itself. Each
 * callback reaches its objects back through the wrapped task's target.
 */
package app.menu;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import app.billing.BillingManager;
import app.menubutton.tasks.DispatchRunnable;
import app.menubutton.tasks.InfoBarNotification;
import app.menubutton.tasks.MenuVisibilityTask;
import app.touch.ClickHandler;
import app.touch.KeyHandler;
import app.touch.OutsideWindow;
import app.touch.TrimWindow;
import app.touch.WindowAction;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.SplashTask;
import app.ui.widget.ButtonMover;
import common.SafeRunnable;
import elsaren.global.ads.VideoAdController;
import elsaren.global.screen.JSplashActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainChildActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.service.MenuButtonService;

public final class ActionTask2 extends SafeRunnable{
	/**
	 * Cast differently per kind, so the creator must pass the object type that the chosen kind
	 * expects.
	 */
	public final Object target;
	public final int kind;
	public ActionTask2(Object target,final int kind){
		this.kind=kind;
		this.target=target;
	}
	@Override
	public final void execute(){
		switch(kind){
		case 0:
			NotificationManager nm;
			NotificationBase nb=(NotificationBase)target;
			nm=nb.notificationManager;
			// The notification is posted only while the base is running and the useNof setting is
			// on. Otherwise it is cancelled. Id 114 is fixed, so every notify replaces the same
			// entry.
			if(nb.running&&((App)((InfoBarNotification)nb).service.app).configCommon.useNof){
				if(nb.paused)
					nm.notify(114, nb.buildNotification());
				else{
					nb.paused=true;
					nm.notify(114, nb.buildNotification());
				}
			}
			else{
				// paused records that a notification is posted, so cancel runs only once after it
				// was shown.
				if(nb.paused){
					nb.paused=false;
					nm.cancel(114);
				}
			}
			break;
		case 1:
			OutsideWindow ov=(OutsideWindow)target;
			MenuButtonService ms=(MenuButtonService)ov.service;
			final BaseApp app=ms.app;
			final MenuVisibilityTask task=ms.hideTask;

			// 表示
			if(((App)app).config.showTouch){
				// With showTouch on, any touch outside cancels a pending hide before visibility is
				// decided below.
				ms.cancelTask(task);
			}

			// 非表示
			if(ms.hidden){
				if(((App)ms.app).config.showTouch){
					ms.cancelTask(task);
					if(ms.hidden){
						ms.hidden=false;
						ms.refreshButtons();
					}
				}
			}
			else{
				// A visible panel is hidden on an outside touch only when both hideTouch and
				// hideAuto are on.
				if(((App)ms.app).config.hideTouch){
					ms.cancelTask(task);
					if(!ms.hidden){
						if(((App)ms.app).config.hideAuto){
							ms.hidden=true;
							ms.refreshButtons();
						}
					}
				}
			}

			// Runs on every path, whether or not hidden changed.
			ms.updateViews();
			break;
		case 2:
			Button b=(Button)((OutsideWindow)target).payload;
			if(b!=null) b.setText(R.string.auto_rotate);
			break;
		case 3:
			final ClickHandler clh=(ClickHandler)target;
			Bitmap bmp=null;
			try{
				// The finally block recycles the bitmap whether or not saving succeeds. An
				// exception from either call still skips the dismiss below.
				bmp=clh.trimWindow.cropView.getCroppedBitmap();
				clh.trimWindow.getScreenShotHelper().saveBitmap(bmp);
			}
			finally{
				if(bmp!=null) bmp.recycle();
			}
			clh.trimWindow.dismiss();
			break;
		case 4:
			((ClickHandler)target).trimWindow.getScreenShotHelper().releaseResources();
			break;
		case 5:
			((KeyHandler)target).window.getScreenShotHelper().releaseResources();
			break;
		case 6:
			// The target is the kind-7 task, so its target chain leads through DispatchRunnable,
			// WindowAction and TrimWindow to the service owning the buttons window.
			ActionTask2 ta2=(ActionTask2)target;

			((MenuButtonService)((TrimWindow)((WindowAction)((DispatchRunnable)ta2.target).target).target).service).buttonsWindow.buttonLayout.setVisibility(View.VISIBLE);
			((MenuButtonService)((TrimWindow)((WindowAction)((DispatchRunnable)ta2.target).target).target).service).buttonsWindow.buttonLayout.animate().alpha(1);
			break;
		case 7:
			DispatchRunnable dr=(DispatchRunnable)target;
			WindowAction wa=(WindowAction)dr.target;
			((TrimWindow)wa.target).trimAndSave(wa.arg,new ActionTask2(this, 6));
			break;
		case 8:
			VideoAdController vac=(VideoAdController)target;
			// Clearing the listener after calling it means it is notified at most once. The
			// activity is finished even when no listener is set.
			if(vac.lastListener != null){
				vac.lastListener.onCompleted();
				vac.lastListener = null;
			}
			vac.activity.finish();
			break;
		case 9:
			((BillingManager)target).refreshClients();
			break;
		case 10:
			((JSplashActivity)((SplashTask)target).target).finishSplash();
			break;
		case 11:
			((ButtonMover)target).updateLayout();
			break;
		// Kind 12 is created by the default branch as the ad callback. Its target is that
		// default-kind task wrapping the start-up ActionTask. It shows the progress dialog and asks
		// the service to answer in mode 1, which starts the buttons when it does.
		case 12:
			((MainChildActivity)((ActionTask)((ActionTask2)target).target).arg).helperHolder.show(((MainChildActivity)((ActionTask)((ActionTask2)target).target).arg));
			((MainChildActivity)((ActionTask)((ActionTask2)target).target).arg).controller.startMonitoring(1);
			break;
		default:
			// The default target is the start-up ActionTask. Kind 12 runs only after showAd.
			BaseActivity activity=(MainChildActivity)((ActionTask)target).arg;
			((App)activity.app).adHelper.showAd(activity,new ActionTask2(this,12));
		}
	}
}
