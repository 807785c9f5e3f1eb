/*
 * Builds the ongoing, low-importance notification that works as a remote control for the
 * menu-button service. buildNotification fills a RemoteViews layout from the service's suspended
 * flag and the app's premium, ad-setting and default-input-method state, so each result is a
 * snapshot that must be rebuilt when any of these change. Most buttons go through addActionButton,
 * which ties a view to a broadcast carrying an action id from MenuButtonService. The main and ad
 * buttons open activities instead.
 */
package app.menubutton.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.menu.NotificationBase;
import app.menu.NotificationHelper;

import elsaren.global.ads.AdHelper;
import elsaren.global.screen.InterAdActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.service.MenuButtonService;

public final class InfoBarNotification extends NotificationBase {
	/**
	 * Supplies the package name, context, suspended flag and notification manager read during each
	 * build.
	 */
	public final MenuButtonService service;

	public InfoBarNotification(final MenuButtonService service, Service hostService) {
		super(hostService);
		this.service = service;
	}

	@Override
	public final Notification buildNotification() {
		final MenuButtonService service = this.service;
		final RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.info_bar);

		{
			// Tapping the main area opens MainActivity, and the view id doubles as the pending
			// intent request code.
			final Intent intent = new Intent(service.getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			rv.setOnClickPendingIntent(R.id.nofMain, AdHelper.makeActivityPending(service.getApplicationContext(), R.id.nofMain, intent));
		}
		{
			// Ads are hidden only for premium users whose chosen action is not the ads one, so a
			// non-premium user sees the ads button whatever nofAd holds.
			final boolean bNoAds = ((App) service.app).isPremium() && ((App) service.app).configCommon.nofAd != NofAction.ADS.id();
			rv.setViewVisibility(R.id.nofNoAds, bNoAds ? View.VISIBLE : View.GONE);
			rv.setViewVisibility(R.id.nofAds, !bNoAds ? View.VISIBLE : View.GONE);

			final Intent intent = new Intent(service.getApplicationContext(), InterAdActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			rv.setOnClickPendingIntent(R.id.nofAds, AdHelper.makeActivityPending(service.getApplicationContext(), R.id.nofAds, intent));

			// The icon follows the configured action, while a click always broadcasts action 11.
			if (bNoAds) {
				final NofAction action = NofAction.parse(((App) service.app).configCommon.nofAd);
				rv.setImageViewResource(R.id.nofNoAds, action.img);
				addActionButton(rv, R.id.nofNoAds, 11);
			}
		}
		// Icon and action follow the current state, so the notification must be rebuilt after
		// toggling: action 1 (start) while the buttons are off, 8 (hide) while they are on.
		if (service.suspended) {
			rv.setImageViewResource(R.id.nofSwitch, R.drawable.switch0);
			addActionButton(rv, R.id.nofSwitch, 1);
		} else {
			rv.setImageViewResource(R.id.nofSwitch, R.drawable.switch1);
			addActionButton(rv, R.id.nofSwitch, 8);
		}
		addActionButton(rv, R.id.nofEnd, 2);
		// Both menu views send action 9, and the block below shows only one of them.
		addActionButton(rv, R.id.nofMenu, 9);
		addActionButton(rv, R.id.nofMenuRed, 9);

		{
			// The app's default-input-method state decides which menu view is shown.
			final boolean bDefIme = ((App) service.app).isDefaultIme();
			rv.setViewVisibility(R.id.nofMenu, bDefIme ? View.VISIBLE : View.GONE);
			rv.setViewVisibility(R.id.nofMenuRed, !bDefIme ? View.VISIBLE : View.GONE);
		}

		// Request code for the body-tap intent, which is set only below API 31.
		int nofId = 114;
		final NotificationCompat.Builder builder = NotificationHelper.createBuilder(
				((App) service.app).getApplicationContext(),
				service.notificationManager,
				"cid", "Notification bar controller", NotificationManager.IMPORTANCE_LOW
		);
		int sdk = Build.VERSION.SDK_INT;

		builder.setSmallIcon(R.drawable.notif_icon_small);
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		builder.setCustomContentView(rv);

		// On API 31 and later the custom view is wrapped in the system-decorated style and no
		// content intent is set.
		if (sdk >= 31) {
			builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		} else {
			final Intent intent = new Intent(service.getApplicationContext(), MainActivity.class);
			builder.setContentIntent(AdHelper.makeActivityPending(service.getApplicationContext(), nofId, intent));
		}

		return builder.build();
	}

	/**
	 * Ties a view to a broadcast for the given action. The view id is the request code, so each
	 * button keeps its own PendingIntent even when two buttons share an action, such as the two
	 * menu views.
	 */
	public final void addActionButton(final RemoteViews rv, final int id, final int action) {
		final Intent intent = MenuButtonService.createActionIntent(action);
		// Every broadcast from these buttons carries the extra "no" set to 1.
		intent.putExtra("no", 1);
		// Android 12 (S) and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
		// there. FLAG_UPDATE_CURRENT lets a rebuild replace the extras of an existing
		// PendingIntent.
		rv.setOnClickPendingIntent(id, PendingIntent.getBroadcast(service.getApplicationContext(), id, intent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				) : (
						PendingIntent.FLAG_UPDATE_CURRENT
				)));
	}
}
