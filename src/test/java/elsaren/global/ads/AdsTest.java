package elsaren.global.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import app.ads.adg.AdgBannerAd;
import app.unityads.RewardedAd;
import app.unityads.UnityShowListener;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSplashActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;

/**
 * Ads: priority, click and view limits, banners, splash, interstitial and reward. The
 * program's clock reads (System.currentTimeMillis) follow Robolectric's clock only in instrumented
 * classes, hence the packages below.
 */
@Config(instrumentedPackages = {"elsaren.global.ads", "elsaren.global.screen", "app.ui.listeners", "app.menu"})
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Before
	public void clock() {
		// a clock far from 0, as on a device, so empty limit slots count as old
		ShadowSystemClock.advanceBy(Duration.ofDays(2));
		// animations end at once, so they do not move the clock
		ValueAnimator.setDurationScale(0f);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/** Records what an ad screen tells its listener. */
	static final class Slot extends AdSlot {
		final ArrayList<String> events = new ArrayList<>();

		@Override public void onDismiss() { events.add("dismiss"); }
		@Override public void onResult(boolean ok) { events.add("result " + ok); }
		@Override public void onCompleted() { events.add("completed"); }
	}

	@Test
	public void bannerItemsFollowThePriorityListLowestWeightFirst() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ArrayList items = main.adManager.pendingList;
		// built-in list, banner and native weights: fb -/1, ag 2/1, un 1/-; other networks have no item
		final ArrayList<String> seen = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			final AdItem ad = (AdItem) items.get(i);
			seen.add(ad.getNet() + " " + ad.getFormat() + " " + ad.attemptCount);
			if (i > 0) assertTrue(seen.toString(), ((AdItem) items.get(i - 1)).attemptCount <= ad.attemptCount);
		}
		assertEquals(4, seen.size());
		assertTrue(seen.contains("fb nat 1") && seen.contains("ag nat 1") && seen.contains("un ban 1"));
		assertEquals("ag ban 2", seen.get(3));
	}

	@Test
	public void viewAndClickLimitsHoldForTheirWindowAndSurviveARestart() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AdCacheManager limits = app().adsManager.cache.getAdManager();
		// (the ag banner comes last in the list, so the screen has not shown it)
		final AdItem banner = new AdgBannerAd(main.adManager, 0);
		// default rule for banner views: 8 in 24 hours
		for (int i = 0; i < 7; i++) limits.getCache(JAdNet.ag, JAdGDP.bv).record();
		assertFalse(limits.checkThrottle(banner, JAdGDP.bv));
		limits.getCache(JAdNet.ag, JAdGDP.bv).record();
		assertTrue(limits.checkThrottle(banner, JAdGDP.bv));
		assertTrue("shown ads count as a limit", banner.isSuppressed());
		// the counts are kept in files, so a new manager (a restart) still applies them
		assertTrue(new AdCacheManager(app(), app().adsManager.cache).checkThrottle(banner, JAdGDP.bv));
		ShadowSystemClock.advanceBy(Duration.ofHours(24).plusMillis(1));
		assertFalse(limits.checkThrottle(banner, JAdGDP.bv));

		// a network's own rule wins over the default: fb native views, 1 an hour
		final AdItem fbNative = AdHelper.createNetLoader(JAdNet.fb, main.adManager);
		limits.getCache(JAdNet.fb, JAdGDP.nv).record();
		assertTrue(limits.checkThrottle(fbNative, JAdGDP.nv));
		// rule units; an unreadable count, like a missing rule, sets no limit
		limits.parseRule(JAdNet.ag.ordinal(), JAdGDP.bc.ordinal(), "2/30M");
		limits.parseRule(JAdNet.ag.ordinal(), JAdGDP.iv.ordinal(), "3/15S");
		limits.parseRule(JAdNet.ag.ordinal(), JAdGDP.rv.ordinal(), "x/5H");
		assertEquals(2, limits.getCache(JAdNet.ag, JAdGDP.bc).slots);
		assertEquals(30 * 60000L, limits.getCache(JAdNet.ag, JAdGDP.bc).windowMillis);
		assertEquals(15000L, limits.getCache(JAdNet.ag, JAdGDP.iv).windowMillis);
		assertEquals(0, limits.getCache(JAdNet.ag, JAdGDP.rv).slots);
		assertFalse(limits.checkThrottle(new AdgBannerAd(main.adManager, 0), JAdGDP.rv));
	}

	@Test
	public void aFreeUserGetsABannerAndAPremiumUserNone() {
		final MainActivity free = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		final ViewGroup area = free.findViewById(R.id.banner_area);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(1, area.getChildCount());
		final NativeAdItem shown = ((BannerAds) free.adManager).currentAd;
		assertTrue(shown.loaded);
		assertEquals(shown.adView, area.getChildAt(0));

		app().configCommon.adRem = true;
		app().configCommon.pur.add(app().encrypt("remove_bottom_ads"));
		app().configCommon.saveInstance();
		assertTrue(app().isPremium());
		final MainActivity premium = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		final ViewGroup none = premium.findViewById(R.id.banner_area);
		assertEquals(View.GONE, none.getVisibility());
		assertEquals(0, none.getChildCount());
		for (Object o : premium.adManager.pendingList) assertFalse(((AdItem) o).triedOnce);
	}

	@Test
	public void theSplashWithoutAReadyAdEndsAfterEightSeconds() {
		final ActivityController<JSplashActivity> c = Robolectric.buildActivity(JSplashActivity.class).setup();
		c.windowFocusChanged(true);
		final JSplashActivity splash = c.get();
		final boolean[] told = {false};
		app().adHelper.listeners.add(new common.SafeRunnable() {
			@Override public void execute() { told[0] = true; }
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
		assertFalse(splash.isFinishing());
		assertEquals(View.VISIBLE, ((ViewGroup) splash.findViewById(R.id.ticks)).getChildAt(2).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());
		assertTrue(told[0]);
		assertFalse(app().adHelper.splashStarted);
	}

	@Test
	public void theSplashShowsTheLoadedInterstitialOnceInItsQuietTime() {
		// ads on: interstitial after 8 s, then none for a day
		app().prefs.backend = new FirebaseRemoteConfig() {
			@Override public String getString(String key) { return key.contains("_lvad") ? "1,8,86400,ins" : ""; }
		};
		assertEquals(1, app().adHelper.getAdType());
		final ActivityController<JSplashActivity> c = Robolectric.buildActivity(JSplashActivity.class).setup();
		c.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(InterAdActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, app().adHelper.getAdType());
	}

	@Test
	public void theInterstitialScreenShowsAnAdAndCloses() {
		final Slot slot = new Slot();
		slot.lastTime = 8000;
		app().adsManager.currentSlot = slot;
		final ActivityController<InterAdActivity> c = Robolectric.buildActivity(InterAdActivity.class).setup();
		idle();
		final InterAdActivity screen = c.get();
		assertTrue(screen.isFinishing());
		// the un interstitial was shown (fb needs a store install) and its view counted
		assertEquals(JAdNet.un.mask, screen.adManager2.loadState);
		assertEquals(1, countViews(JAdNet.un, JAdGDP.iv));
		c.destroy();
		assertEquals("[dismiss]", slot.events.toString());
	}

	static int countViews(JAdNet net, JAdGDP type) {
		final java.nio.ByteBuffer b = app().adsManager.cache.getAdManager().getCache(net, type).timestamps;
		int n = 0;
		for (int i = 0; i + 8 <= b.limit(); i += 8) if (b.getLong(i) != 0) n++;
		return n;
	}

	@Test
	public void eachLoadTellsOnlyTheListenersOfItsOwnPlacement() {
		final app.menu.AppRef loader = app().appRef;
		loader.initialize();
		idle();
		final ArrayList<String> told = new ArrayList<>();
		for (final String type : new String[] {"inter", "rewardedVideo"}) {
			loader.requestAd(type, new AdEventListener() {
				@Override public void onToggle(boolean show) { told.add(type + " " + show); }
			});
		}
		// the interstitial loads first
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("[inter true]", told.toString());
		idle();
		assertEquals("[inter true, rewardedVideo true]", told.toString());
	}

	@Test
	public void onlyACompletedRewardedVideoTellsTheListenerTrue() {
		final Slot slot = new Slot();
		app().adsManager.currentSlot = slot;
		final ActivityController<RewardActivity> c = Robolectric.buildActivity(RewardActivity.class).setup();
		idle();
		final RewardActivity screen = c.get();
		final RewardedAd video = (RewardedAd) screen.adManager2.ads.get(0);
		// the stand-in's show ends skipped: the screen closes without a reward
		assertEquals(JAdNet.un.mask, screen.adManager2.loadState);
		assertTrue(screen.isFinishing());
		assertEquals("[]", slot.events.toString());

		// a full view, as the SDK reports it
		new UnityShowListener(video).onUnityAdsShowComplete("rewardedVideo", UnityAds.UnityAdsShowCompletionState.COMPLETED);
		idle();
		c.destroy();
		assertEquals("[result true, dismiss]", slot.events.toString());
	}
}
