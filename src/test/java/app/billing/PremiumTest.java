package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.menu.AppUtils;
import app.menu.pages.TrialFragment;
import childpage.ChildPageBase;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.TrialActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.R;

/** Premium tab, purchases and the trial, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
	@Before
	public void emptyStoreAccount() {
		BillingClient.resetForTest();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TrialFragment premiumTab(MainActivity main) {
		for (int i = 0; i < main.tabs.pendingTabs.size(); i++) {
			ChildPageBase page = main.tabs.pendingTabs.get(i);
			if (page instanceof TrialFragment) {
				main.tabs.selectTab(i);
				idle();
				return (TrialFragment) page;
			}
		}
		throw new AssertionError("no premium tab");
	}

	static CompoundButton toggle(View row) {
		return (CompoundButton) AppUtils.findCompoundButton(row);
	}

	@Test
	public void unpaidToggleStaysLockedAndLeadsToTheBillingFlow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View boot = premiumTab(main).view.findViewById(R.id.boot);
		assertFalse(toggle(boot).isChecked());
		assertEquals(View.GONE, boot.findViewById(R.id.premium_unlock).getVisibility());

		boot.performClick();
		idle();
		assertFalse("locked", toggle(boot).isChecked());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JSubsActivity.class.getName(), next.getComponent().getClassName());

		JSubsActivity subs = Robolectric.buildActivity(JSubsActivity.class, next).setup().get();
		idle();
		assertEquals("$0.99 / month", ((TextView) subs.findViewById(R.id.basic_price)).getText().toString());
		subs.findViewById(R.id.plan_p).performClick();
		idle();
		assertEquals(Collections.singletonList("premium"), BillingClient.launchedProductsForTest());
		// the stand-in sells nothing: the flow ends cancelled and the feature stays locked
		boot.performClick();
		idle();
		assertFalse(toggle(boot).isChecked());
		assertFalse(((App) main.getApplication()).hasSubscriptionFor("startup"));
	}

	@Test
	public void purchaseUnlocksAfterSyncAndSurvivesARestart() {
		BillingClient.addPurchaseForTest("startup", BillingClient.ProductType.INAPP);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		App app = (App) main.getApplication();
		TrialFragment tab = premiumTab(main);
		assertFalse("nothing counts before a sync", app.hasSubscriptionFor("startup"));

		tab.view.findViewById(R.id.refresh).performClick();
		idle();
		View boot = tab.view.findViewById(R.id.boot);
		assertTrue(app.hasSubscriptionFor("startup"));
		assertFalse("only what was bought", app.hasSubscriptionFor("widget"));
		assertEquals(View.VISIBLE, boot.findViewById(R.id.premium_unlock).getVisibility());
		assertTrue("boot is on by default", toggle(boot).isChecked());
		boot.performClick();
		idle();
		assertFalse(toggle(boot).isChecked());
		assertFalse(app.configCommon.boot);

		App restarted = new App();
		restarted.attachBaseContext(app.getBaseContext());
		restarted.onCreate();
		assertTrue(restarted.hasSubscriptionFor("startup"));
		assertFalse(restarted.configCommon.boot);
	}

	@Test
	public void aPurchaseRecordNeedsThisInstallsKey() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.configCommon.pur.add("startup");
		app.configCommon.pur.add("c3RhcnR1cA");
		assertFalse(app.hasSubscriptionFor("startup"));
		app.configCommon.pur.add(app.encrypt("startup"));
		assertTrue(app.hasSubscriptionFor("startup"));
	}

	// instrumented so that the trial's clock is Robolectric's, which the test moves
	@Test
	@Config(instrumentedPackages = {"app.menu", "app.ui.listeners"})
	public void trialRewardUnlocksForTenMinutesOnly() {
		TrialActivity trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
		App app = (App) trial.getApplication();
		assertFalse(app.hasSubscriptionFor("startup"));
		trial.findViewById(R.id.watch_reward).performClick();
		idle();
		// the reward screen takes this listener; the ad network reports the reward through it
		app.adsManager.currentSlot.onResult(true);
		assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
		assertTrue(app.hasSubscriptionFor("startup"));
		assertFalse("a trial is no purchase", app.billing.isPurchased(app.configCommon, false, "startup"));

		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		assertTrue(app.hasSubscriptionFor("startup"));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertFalse(app.hasSubscriptionFor("startup"));
	}
}
