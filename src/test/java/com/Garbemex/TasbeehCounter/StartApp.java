package com.Garbemex.TasbeehCounter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Garbemex.database.PromotedApps;
import com.Garbemex.database.SqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import promo.PromoServer;

/**
 * The README's start command: runs the promo server stand-in, launches SplashActivity, the
 * launcher, under Robolectric, shows the promoted apps it stored and follows it to the counter
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PromoServer server = PromoServer.start();
		// the downloads finish before the splash moves on
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Started: " + splash.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		for (PromotedApps app : new SqliteHelper(splash).getPromotedAppsData()) {
			System.out.println("Stored promoted app: " + app.getId() + ", " + app.getApp_name()
					+ ", " + app.getPacakge_name() + ", " + app.getImage_path());
		}

		Intent next = shadowOf(splash).getNextStartedActivity();
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, next).setup().get();
		System.out.println("Opened: " + next.getComponent().getClassName() + ", count "
				+ ((TextView) counter.findViewById(R.id.counter_countText)).getText() + ", "
				+ ((TextView) counter.findViewById(R.id.counter_limitText)).getText());
		server.stop();
	}

}
