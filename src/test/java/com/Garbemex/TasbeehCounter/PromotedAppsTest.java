/*
 * Runs the splash and counter screens against the local promo HTTP server and checks that the
 * fetched list lands in the database and drives the exit dialog. By default AsyncTask background
 * work runs inline. After the splash's four-second wait, the stored rows and the next intent are
 * ready. One test queues the fetch instead, so the splash ends first. Each test starts its own
 * server and stops it afterwards.
 */
package com.Garbemex.TasbeehCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

	private PromoServer server;

	@Before
	public void setUp() throws Exception {
		// background work runs at once, so the results wait only for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = PromoServer.start();
	}

	@After
	public void tearDown() {
		// Stopping leaves the proxy properties pointing at the closed port, so any later request
		// fails to connect.
		server.stop();
	}

	/** Launches the splash and returns the intent it moves on with. */
	private Intent splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the paused clock four seconds, far enough for the splash to move on. The intent
		// returned is null if it started none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	private ArrayList<PromotedApps> stored() {
		// A new helper on the application context opens the same database the activities wrote.
		return new SqliteHelper(RuntimeEnvironment.getApplication()).getPromotedAppsData();
	}

	@Test
	public void splashStoresTheServedListAndOpensTheCounter() {
		Intent next = splash();
		assertEquals(CounterActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<PromotedApps> apps = stored();
		// Two apps arrive from the served list, stored in that order.
		assertEquals(2, apps.size());
		assertEquals("com.example.qibladirection", apps.get(0).getPacakge_name());
		assertEquals("images/prayer.png", apps.get(1).getImage_path());
		assertEquals(13, apps.get(1).getId());
	}

	@Test
	public void splashButtonsOpenTheirPages() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Clicked before the clock moves, while the splash is still showing.
		splash.findViewById(R.id.splash_ratus).performClick();
		assertEquals("market://details?id=com.Garbemex.TasbeehCounter",
				shadowOf(splash).getNextStartedActivity().getDataString());
		splash.findViewById(R.id.splash_moreapp).performClick();
		assertEquals("market://search?q=pub:\"Sample+Studio\"",
				shadowOf(splash).getNextStartedActivity().getDataString());
		splash.findViewById(R.id.splash_fb).performClick();
		assertEquals("https://www.facebook.com/examplepage",
				shadowOf(splash).getNextStartedActivity().getDataString());
	}

	@Test
	public void withNoServerTheSplashMovesOnAndKeepsTheList() {
		splash();
		// The first splash filled the table. With the server stopped, the second fetch fails, yet
		// the splash still opens the counter and both stored rows remain.
		server.stop();
		Intent next = splash();
		assertEquals(CounterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, stored().size());
	}

	@Test
	public void splashClosesItsProgressDialogWhenItEndsBeforeTheFetch() {
		ArrayList<Runnable> fetch = new ArrayList<>();
		// Queuing the fetch instead of running it lets the splash finish before any result
		// arrives.
		ShadowPausedAsyncTask.overrideExecutor(fetch::add);
		ActivityController<SplashActivity> controller =
				Robolectric.buildActivity(SplashActivity.class).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Destroying the splash must dismiss its progress dialog even though the fetch has not
		// run.
		controller.pause().stop().destroy();
		assertFalse(progress.isShowing());
		// Runs the queued background step; idling then delivers its result, which still stores
		// both apps.
		fetch.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, stored().size());
	}

	@Test
	public void counterStartsWhenOnlyTheSkippedAppIsStored() {
		PromotedApps skipped = new PromotedApps();
		skipped.setId(13);
		ArrayList<PromotedApps> apps = new ArrayList<>();
		apps.add(skipped);
		// A row with id 13 and no other fields, as the only stored app, leaves
		// package_name_for_Rate null and the counter still starts.
		new SqliteHelper(RuntimeEnvironment.getApplication()).addPromotedAppsData(apps);
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
		assertNull(ReflectionHelpers.getField(counter, "package_name_for_Rate"));
	}

	@Test
	public void exitDialogShowsThePromotedAppAndOpensItsPage() {
		// The counter gets the intent the splash started, after the splash stored the list; idling
		// lets its posted start-up work finish first.
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, splash()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		counter.onBackPressed();
		// Later dismisses the rate dialog, so the second back press opens the exit dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
		counter.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();

		ImageView image = (ImageView) exit.findViewById(R.id.img_downloaded);
		// A width of 48 shows that the served image was decoded into the exit dialog's view.
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();
		assertEquals("market://details?id=com.example.qibladirection",
				shadowOf(counter).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.More_apps).performClick();
		// A different page from the menu's more-apps search.
		assertEquals("market://search?q=\"Example Studio\"",
				shadowOf(counter).getNextStartedActivity().getDataString());
	}

}
