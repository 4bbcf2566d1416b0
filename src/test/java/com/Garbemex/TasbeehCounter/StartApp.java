package com.Garbemex.TasbeehCounter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: launches SplashActivity, the launcher, under Robolectric and
 * follows it to the counter screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Started: " + splash.getClass().getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		Intent next = shadowOf(splash).getNextStartedActivity();
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, next).setup().get();
		System.out.println("Opened: " + next.getComponent().getClassName() + ", count "
				+ ((TextView) counter.findViewById(R.id.counter_countText)).getText() + ", "
				+ ((TextView) counter.findViewById(R.id.counter_limitText)).getText());
	}

}
