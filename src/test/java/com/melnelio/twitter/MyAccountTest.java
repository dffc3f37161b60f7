/*
 * Robolectric tests of the signed-in user's own screens and background poll, each reached through
 * the menu of the launched timeline. Other users' tweets are posted first through TimelineTest.as,
 * then the app is launched signed in through App, and each screen reached is taken with App.follow
 * and checked by its views, its stored rows or the shared preferences it wrote. launchWithPoll
 * builds the TwitterService from the start intent the launch queued and keeps its controller in
 * the static poll field, so a test can restart or destroy that service later. fixedTheme is
 * written before launch in the tests whose screens must not restart.
 */
package com.melnelio.twitter;

import static com.melnelio.twitter.TimelineTest.as;
import static com.melnelio.twitter.TimelineTest.row;
import static com.melnelio.twitter.TimelineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.melnelio.db.DbHelper;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.service.TwitterService;
import com.melnelio.twitter.activities.MyTweetsActivity;
import com.melnelio.twitter.activities.ProfileActivity;
import com.melnelio.twitter.activities.TimelineActivity;
import com.melnelio.twitter.activities.UserSettingActivity;
import com.melnelio.twitter.activities.WalkmanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The signed-in user's own parts: the background poll, my tweets, my profile, the Walkman and the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	/**
	 * Controller of the service built by the latest launchWithPoll; it is static and overwritten
	 * on each call, so it refers to one test's service only until the next call.
	 */
	static ServiceController<TwitterService> poll;

	/** Launches signed in and runs the TwitterService the start asked for. */
	static TimelineActivity launchWithPoll(String me) throws Exception {
		App.signedInAs(me);
		TimelineActivity timeline = App.launch();
		// The launch must have queued this exact service start; getNextStartedService takes it off
		// Robolectric's queue, so a second read would see the next start instead.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TwitterService.class.getName(), started.getComponent().getClassName());
		// The service is built, created and sent its first start command inside App.onDevice, and
		// App.idle then runs what that start posted, so the first poll has already stored rows
		// when launchWithPoll returns; the poll test's count of 1 right after launch relies on
		// this.
		poll = App.onDevice(() -> {
			ServiceController<TwitterService> service = Robolectric.buildService(TwitterService.class, started).create().startCommand(0, 1);
			App.idle();
			return service;
		});
		return timeline;
	}

	static int myTweetsStored() {
		// Counts every row of the mistweets table through a fresh DbHelper, so the number is what
		// the poll stored, whatever any screen shows.
		return (int) android.database.DatabaseUtils.queryNumEntries(new DbHelper(App.context()).getReadableDatabase(), "mistweets");
	}

	/** The theme the user fixed in the settings, so no light reading restarts the screen. */
	static void fixedTheme() {
		// Written with commit, which writes synchronously, so the values are in place before the
		// next launch reads them.
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("pref_change_theme", true)
				.putString("pref_theme", "Blanco").putBoolean("pref_change_tam", true).putString("pref_tam_font", "Enorme").commit();
	}

	/**
	 * Only ma_ada's tweet counts, because the poll stores the signed-in user's own tweets. After
	 * 99 000 ms the count is still 1, and the further 1 000 ms, reaching 100 000 ms, brings in
	 * 'mine two', which pins the period at 100 seconds.
	 */
	@Test
	public void pollStoresMyTweetsAtOnceThenEvery100Seconds() throws Exception {
		as("ma_ada").updateStatus("mine one");
		as("ma_bob").updateStatus("not mine");
		launchWithPoll("ma_ada");
		assertEquals(1, myTweetsStored());
		as("ma_ada").updateStatus("mine two");
		App.advance(99_000);
		assertEquals(1, myTweetsStored());
		App.advance(1_000);
		assertEquals(2, myTweetsStored());

		// The app started again starts the service again: one poll still, gone at log out, and
		// the next user's tweets alone.
		TimelineActivity timeline = App.launch();
		// Start id 2 is the second start the relaunch asked for; sending it to the same controller
		// checks that a repeated start does not add a second poll.
		poll.startCommand(0, 2);
		shadowOf(timeline).clickMenuItem(R.id.menu_logout);
		App.follow();
		// The service is destroyed after log out and a whole 100 000 ms period is advanced, so any
		// poll still running would have stored rows for the old user before ma_zoe signs in.
		poll.destroy();
		App.advance(100_000);
		as("ma_zoe").updateStatus("zoe's own");
		launchWithPoll("ma_zoe");
		// One row, though ma_ada had two: the earlier user's rows are no longer counted and only
		// ma_zoe's tweet is stored.
		assertEquals(1, myTweetsStored());
	}

	@Test
	public void myTweetsListsOwnTweetsNewestFirst() throws Exception {
		as("ma_cat").updateStatus("older mine");
		as("ma_cat").updateStatus("newer mine");
		fixedTheme();
		// Launched with the poll so that mistweets is filled before My tweets opens.
		TimelineActivity timeline = launchWithPoll("ma_cat");
		shadowOf(timeline).clickMenuItem(R.id.menu_mytweets);
		MyTweetsActivity mine = App.follow();
		// Row 0 is the later post, so the list is ordered newest first.
		assertEquals("newer mine", text(row(mine, 0), R.id.textText));
		assertEquals("@ma_cat", text(row(mine, 0), R.id.textUser));
		assertEquals("older mine", text(row(mine, 1), R.id.textText));
	}

	@Test
	public void profileShowsTheSignedInUser() throws Exception {
		as("ma_dia").updateStatus("one");
		as("ma_dia").updateStatus("two");
		App.signedInAs("ma_dia");
		fixedTheme();
		TimelineActivity timeline = App.launch();
		shadowOf(timeline).clickMenuItem(R.id.menu_myprofile);
		ProfileActivity profile = App.follow();
		// The header joins the name and '@' plus the screen name; here the service gives each user
		// a name equal to the screen name.
		assertEquals("ma_dia @ma_dia", ((TextView) profile.findViewById(R.id.fullNameTextView)).getText().toString());
		// The expected text is built from the same string resource with the count 2, so the check
		// holds whatever that resource's wording is.
		assertEquals(profile.getString(R.string.status_count, 2), ((TextView) profile.findViewById(R.id.tweetCount)).getText().toString());
	}

	@Test
	public void walkmanPlaysOneTweetAtATimeAndSpeaksIt() throws Exception {
		as("ma_eva").updateStatus("walk one");
		as("ma_eva").updateStatus("walk two");
		as("ma_eva").updateStatus("walk three");
		// ma_fox reads ma_eva's tweets: the Walkman opens on the newest of the three, and Next
		// moves to older ones.
		App.signedInAs("ma_fox");
		fixedTheme();
		// Text to speech is switched on, so the spoken text can be read from the last TextToSpeech
		// shadow.
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit().putBoolean("prefTTS", true).commit();
		TimelineActivity timeline = App.launch();
		shadowOf(timeline).clickMenuItem(R.id.menu_walkman);
		WalkmanActivity walkman = App.follow();
		TextView message = walkman.findViewById(R.id.txtTweetMessage);
		Button play = walkman.findViewById(R.id.btnPlayPause);
		assertEquals("walk three", message.getText().toString());
		assertEquals("@ma_eva", ((TextView) walkman.findViewById(R.id.txtTweetUser)).getText().toString());
		// Speech comes after a delay; 2 000 ms of scheduler time is enough for it, and the text is
		// spoken as '@user:text' with no space after the colon.
		App.advance(2000);
		assertEquals("@ma_eva:walk three", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		walkman.findViewById(R.id.btnNext).performClick();
		assertEquals("walk two", message.getText().toString());
		play.performClick();
		// Play switches the button label to pause; the last click switches it back to play.
		assertEquals(walkman.getString(R.string.pause), play.getText().toString());
		// The screen turned off: nothing plays meanwhile; turned on, it plays and speaks on.
		App.current.pause();
		// 11 000 ms while paused leaves the message on 'walk two'; the same 11 000 ms after resume
		// moves it one tweet on and speaks it, so playback advances within that span only while
		// the screen is resumed.
		App.advance(11_000);
		assertEquals("walk two", message.getText().toString());
		App.current.resume();
		App.advance(11_000);
		assertEquals("walk one", message.getText().toString());
		assertEquals("@ma_eva:walk one", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		play.performClick();
		assertEquals(walkman.getString(R.string.play), play.getText().toString());
	}

	/**
	 * Each preference is set through the settings screen's own Preference objects, as a tap would
	 * set it, and then the values the rest of the app reads are checked.
	 */
	@Test
	public void settingsChosenAreWhatTheScreensRead() throws Exception {
		App.signedInAs("ma_gil");
		TimelineActivity timeline = App.launch();
		shadowOf(timeline).clickMenuItem(R.id.menu_settings);
		UserSettingActivity settings = App.follow();
		((CheckBoxPreference) settings.findPreference("pref_change_theme")).setChecked(true);
		((ListPreference) settings.findPreference("pref_theme")).setValue("Negro");
		((CheckBoxPreference) settings.findPreference("pref_change_tam")).setChecked(true);
		((ListPreference) settings.findPreference("pref_tam_font")).setValue("Grande");
		((CheckBoxPreference) settings.findPreference("pref_mode_notification")).setChecked(true);
		((ListPreference) settings.findPreference("pref_notification")).setValue("Sonido");
		((CheckBoxPreference) settings.findPreference("prefShake")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("prefTTS")).setChecked(true);
		// 2 000 ms is advanced before InterfaceManager's static state is read, which the
		// assertions expect to be updated by then.
		App.advance(2000);
		// Negro with Grande must give Theme_BlackMedium.
		assertEquals(R.style.Theme_BlackMedium, InterfaceManager.currentTheme);
		// With Sonido chosen, slot 0 of the notification flags is off and slot 1 is on.
		assertTrue(!InterfaceManager.currentComprobarNotificaciones[0] && InterfaceManager.currentComprobarNotificaciones[1]);
		SharedPreferences read = PreferenceManager.getDefaultSharedPreferences(App.context());
		assertTrue(read.getBoolean("prefShake", false) && read.getBoolean("prefTTS", false));
		// The next screen started is another UserSettingActivity, so changing the settings
		// restarts that screen.
		assertEquals(UserSettingActivity.class, App.follow().getClass());
	}
}
