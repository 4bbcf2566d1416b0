/*
 * Drives the counter screen under Robolectric through its real views: each helper clicks a view or
 * fills the newest dialog, then idles the main looper so posted work has run before the asserts.
 * The tests count, set a limit, reset, save, load and remove counters, open the menu's pages and
 * walk the back press through the rate and exit dialogs. setUp zeroes the static count and limit,
 * gives any media source a playable length and builds a fresh resumed activity for each test.
 */
package com.Garbemex.TasbeehCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

	private ActivityController<CounterActivity> controller;
	private CounterActivity activity;

	@Before
	public void setUp() {
		// the count and the limit are static, so they would carry over from the test before
		ReflectionHelpers.setStaticField(CounterActivity.class, "counter_incr", 0);
		ReflectionHelpers.setStaticField(CounterActivity.class, "counter_limit", 0);
		// Robolectric's media player needs info for a data source before it can prepare. The
		// provider answers any source with a 500 ms clip and no preparation delay, so the alarm
		// player can start when the limit is reached.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup() runs create, start, resume and visible, so the views exist and the permission
		// request has been made before any test body.
		controller = Robolectric.buildActivity(CounterActivity.class).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted to the main looper before the caller checks views or
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the latest dialog's field and presses its button; returns the dialog. */
	private Dialog enter(int field, String value, int button) {
		// The caller must have opened the dialog first, or this acts on an older dialog or fails
		// on null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(value);
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * A count of zero clicks nothing.
	 */
	private void count(int times) {
		for (int i = 0; i < times; i++) {
			click(R.id.counter_count_btn);
		}
	}

	/**
	 * Needs a non-zero count: at zero the save button shows a toast and opens no dialog, and enter
	 * would then act on an older one.
	 */
	private void save(String title) {
		click(R.id.counter_save_btn);
		enter(R.id.savdialog_edittext, title, R.id.savedialog_ok);
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so successive calls return
	 * pages in the order the clicks started them.
	 */
	private String nextPage() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void countButtonCounts() {
		count(3);
		assertEquals("3", text(R.id.counter_countText));
		assertEquals("No limit", text(R.id.counter_limitText));
	}

	@Test
	public void limitStopsTheCountWithSoundAndVibration() {
		click(R.id.counter_setlimit);
		// An empty entry leaves the limit dialog open; a number closes it and updates the label.
		assertTrue(enter(R.id.limitdialog_edittext, "", R.id.limitdialog_ok).isShowing());
		assertFalse(enter(R.id.limitdialog_edittext, "2", R.id.limitdialog_ok).isShowing());
		assertEquals("Limit = 2", text(R.id.counter_limitText));

		count(1);
		// The player is private, so it is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(activity, "mediaplayer");
		assertFalse(player.isPlaying());
		// Three clicks in all, yet the count shows 2: reaching the limit holds it there, starts
		// the alarm and vibrates for 1000 ms.
		count(2);
		assertEquals("2", text(R.id.counter_countText));
		assertTrue(player.isPlaying());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void pauseReleasesTheAlarmPlayerAndResumeMakesANewOne() {
		// The field is read again after resume, because pausing must release this player (state
		// END) and a limit hit afterwards must play a new one.
		MediaPlayer first = ReflectionHelpers.getField(activity, "mediaplayer");
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		controller.resume();
		click(R.id.counter_setlimit);
		enter(R.id.limitdialog_edittext, "1", R.id.limitdialog_ok);
		count(1);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaplayer")).isPlaying());
	}

	@Test
	public void resetSetsTheCountToZero() {
		count(2);
		click(R.id.counter_reset_btn);
		assertEquals("0", text(R.id.counter_countText));
		assertEquals("Your have reset your counter.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveRefusesAZeroCountAndAnEmptyTitle() {
		click(R.id.counter_save_btn);
		assertEquals("You have no need to save counter.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		count(1);
		click(R.id.counter_save_btn);
		// An empty title keeps the save dialog open with a toast; a title closes it.
		assertTrue(enter(R.id.savdialog_edittext, "", R.id.savedialog_ok).isShowing());
		assertEquals("Please Enter title to save counter.", ShadowToast.getTextOfLatestToast());
		assertFalse(enter(R.id.savdialog_edittext, "Morning", R.id.savedialog_ok).isShowing());
		assertEquals("Counter Saved.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadingASavedCounterRestoresCountAndLimit() {
		click(R.id.dropdown_loadsaved_btn);
		assertEquals("You have no saved counter.", ShadowToast.getTextOfLatestToast());

		// Save with limit 33 and count 5, then reset and set limit 0, so the screen differs from
		// the saved values before loading.
		click(R.id.counter_setlimit);
		enter(R.id.limitdialog_edittext, "33", R.id.limitdialog_ok);
		count(5);
		save("Evening");
		click(R.id.counter_reset_btn);
		click(R.id.counter_setlimit);
		enter(R.id.limitdialog_edittext, "0", R.id.limitdialog_ok);

		click(R.id.dropdown_loadsaved_btn);
		Dialog load = ShadowDialog.getLatestDialog();
		ListView list = (ListView) load.findViewById(R.id.loadsavedlistview);
		// getView builds row 0 straight from the adapter, so its text can be read without laying
		// out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Evening, 5 Times",
				((TextView) row.findViewById(R.id.saveCountertext)).getText().toString());
		// Clicking item 0 loads count and limit into the screen and closes the load dialog.
		list.performItemClick(row, 0, 0);
		assertEquals("5", text(R.id.counter_countText));
		assertEquals("Limit = 33", text(R.id.counter_limitText));
		assertFalse(load.isShowing());
	}

	/**
	 * Taps row 0's remove button, confirms with the alert's positive button and idles. It returns
	 * the same list so calls can nest, each removing whatever is then at position 0.
	 */
	private ListView removeFirst(ListView list) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.counter_rm_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void removingACounterDropsItFromTheList() {
		count(1);
		save("First");
		// Both saves keep the count of 1 and differ only by title; the list keeps save order, so
		// First is at 0.
		save("Second");
		click(R.id.dropdown_loadsaved_btn);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.loadsavedlistview);
		removeFirst(list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Second", ((Counters) list.getAdapter().getItem(0)).getCounterName());
		assertEquals("Counter Removed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removingTheLastCounterAfterAnotherClosesTheLoadDialog() {
		count(1);
		save("First");
		save("Second");
		click(R.id.dropdown_loadsaved_btn);
		Dialog load = ShadowDialog.getLatestDialog();
		// The inner call removes First, the outer removes Second; emptying the list closes the
		// load dialog with a toast.
		removeFirst(removeFirst((ListView) load.findViewById(R.id.loadsavedlistview)));
		assertFalse(load.isShowing());
		assertEquals("No saved counter to display", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limitLabelShowsTheLimitInForceOnANewScreen() {
		click(R.id.counter_setlimit);
		enter(R.id.limitdialog_edittext, "2", R.id.limitdialog_ok);
		// A second activity, built without touching the limit, still shows Limit = 2 because the
		// limit lives in the static field that setUp resets.
		activity = Robolectric.buildActivity(CounterActivity.class).setup().get();
		assertEquals("Limit = 2", text(R.id.counter_limitText));
	}

	@Test
	public void menuShowsHidesAndOpensItsPages() {
		View menu = activity.findViewById(R.id.dropdown_container);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.top_more_btn);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(R.id.top_more_btn);
		assertEquals(View.GONE, menu.getVisibility());

		click(R.id.top_more_btn);
		click(R.id.dropdown_Rate_us_btn);
		// Choosing a page hides the menu again; the later buttons fire through performClick even
		// though the menu is hidden.
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("market://details?id=com.Garbemex.TasbeehCounter", nextPage());
		click(R.id.dropdown_moreapp_btn);
		assertEquals("market://search?q=pub:\"Sample+Studio\"", nextPage());
		click(R.id.dropdown_Like_us_btn);
		assertEquals("https://www.facebook.com/samplepage", nextPage());
	}

	@Test
	public void backShowsTheRateDialogThenTheExitDialog() {
		activity.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		// The first back press shows the rate dialog; Later only dismisses it, so the next press
		// reaches the exit dialog.
		rate.findViewById(R.id.later).performClick();
		assertFalse(rate.isShowing());

		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.ExitDialog_Exit_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void neverKeepsTheRateDialogAwayOnLaterLaunches() {
		activity.onBackPressed();
		// Never is remembered past this activity: a freshly built one goes straight to the exit
		// dialog on its first back press.
		ShadowDialog.getLatestDialog().findViewById(R.id.never).performClick();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.ExitDialog_Exit_btn).performClick();

		CounterActivity next = Robolectric.buildActivity(CounterActivity.class).setup().get();
		next.onBackPressed();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ExitDialog_Exit_btn));
	}

	@Test
	public void startRequestsStoragePermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Request code 45, asking for write and then read storage in that order.
		assertEquals(45, request.requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[1]);
	}

}
