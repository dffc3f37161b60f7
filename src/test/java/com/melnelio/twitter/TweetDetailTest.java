/*
 * Robolectric tests of the tweet detail screen, which open reaches by signing in, launching and
 * tapping a timeline row. Actions go through the options menu, the reply box and the posting
 * helpers from TimelineTest. Their effects are read back from the service with as, from the
 * timeline cache with column, and from the last TextToSpeech shadow with spoken. Shake is driven
 * by adding an accelerometer to the shadow SensorManager before the screen opens and sending that
 * sensor a built event.
 */
package com.melnelio.twitter;

import static com.melnelio.twitter.TimelineTest.alert;
import static com.melnelio.twitter.TimelineTest.as;
import static com.melnelio.twitter.TimelineTest.post;
import static com.melnelio.twitter.TimelineTest.row;
import static com.melnelio.twitter.TimelineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.melnelio.db.DbHelper;
import com.melnelio.twitter.activities.TimelineActivity;
import com.melnelio.twitter.activities.TweetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.SensorEventBuilder;

import twitter4j.Status;

/**
 * The detail of a tweet: reply, RT and fav with their undo, a tweet deleted meanwhile, shake to
 * the next tweet, reading aloud and home.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetDetailTest {

	/** Signs in as me, opens the timeline and taps its row at position. */
	static TweetDetailActivity open(String me, int position) throws Exception {
		App.signedInAs(me);
		TimelineActivity timeline = App.launch();
		ListView list = timeline.findViewById(R.id.listTimeline);
		list.performItemClick(row(timeline, position), position, list.getItemIdAtPosition(position));
		return App.follow();
	}

	static String column(String column, long id) {
		// Reads one column of the cached timeline row whose _id is the tweet id; flags come back
		// as '1' or '0'.
		Cursor c = new DbHelper(App.context()).getReadableDatabase().query("timeline", new String[] { column },
				"_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// The row must exist, since getString on an empty cursor throws.
		c.moveToFirst();
		return c.getString(0);
	}

	static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void replyIsPrefilledAndSentInReplyToTheTweet() throws Exception {
		Status original = as("td_ann").updateStatus("question for @td_ben");
		TweetDetailActivity detail = open("td_cy", 0);
		// The reply box is prefilled with the author, then each mentioned user, each followed by a
		// space.
		assertEquals("@td_ann @td_ben ", ((EditText) detail.findViewById(R.id.editTextTweet)).getText().toString());
		post(detail, "@td_ann @td_ben answer");
		Status reply = as("td_cy").getUserTimeline().get(0);
		assertEquals("@td_ann @td_ben answer", reply.getText());
		// The reply is linked to the tweet that was opened.
		assertEquals(original.getId(), reply.getInReplyToStatusId());
	}

	@Test
	public void retweetAndFavouriteThenUndoThem() throws Exception {
		Status original = as("td_dee").updateStatus("share me");
		TweetDetailActivity detail = open("td_eli", 0);
		Menu menu = App.optionsMenu(detail);
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_rt));
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_fav));
		assertEquals(R.drawable.ic_action_rt_on_light, shadowOf(menu.findItem(R.id.menu_rt).getIcon()).getCreatedFromResId());
		// RT and fav are recorded both in the cache and on the service.
		assertEquals("1", column("rt", original.getId()));
		assertEquals("1", column("fav", original.getId()));
		Status seen = as("td_eli").showStatus(original.getId());
		assertTrue(seen.isRetweetedByMe() && seen.isFavorited());

		// Opened again, it shows RT and fav on: undoing them undoes them on the service.
		detail = open("td_eli", 0);
		// Opening the same row again reads the on state, so the same menu items now undo.
		menu = App.optionsMenu(detail);
		assertEquals(R.drawable.ic_action_rt_on_light, shadowOf(menu.findItem(R.id.menu_rt).getIcon()).getCreatedFromResId());
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_rt));
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_fav));
		seen = as("td_eli").showStatus(original.getId());
		assertFalse(seen.isRetweetedByMe() || seen.isFavorited());
		assertEquals("0", column("rt", original.getId()));
		assertEquals("0", column("fav", original.getId()));
	}

	@Test
	public void deletedTweetGivesAlert() throws Exception {
		Status original = as("td_fin").updateStatus("soon gone");
		TweetDetailActivity detail = open("td_gil", 0);
		// Deleted on the service after the detail opened, so the RT request fails.
		as("td_fin").destroyStatus(original.getId());
		shadowOf(detail).clickMenuItem(R.id.menu_rt);
		assertEquals(detail.getString(R.string.tweetdeleted), alert());
		assertEquals("0", column("rt", original.getId()));

		// Any other error answer is no deleted tweet.
		ShadowAlertDialog.reset();
		// After reset the service refuses the fav for another reason: no alert appears and the
		// flag stays 0.
		App.api().reset();
		shadowOf(detail).clickMenuItem(R.id.menu_fav);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("0", column("fav", original.getId()));
	}

	@Test
	public void shakeMovesToTheNextTweetAndReadsItAloud() throws Exception {
		Status older = as("td_hana").updateStatus("older tweet for @td_jil");
		// td_ivo's retweet of the newer tweet is row 0 of its timeline, with the older tweet below
		// it.
		as("td_ivo").retweetStatus(as("td_hana").updateStatus("newer tweet").getId());
		PreferenceManager.getDefaultSharedPreferences(App.context()).edit()
				.putBoolean("prefShake", true).putBoolean("prefTTS", true).commit();
		SensorManager sensors = (SensorManager) App.context().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer has to exist before open so the screen can register for it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TweetDetailActivity detail = open("td_ivo", 0);
		// The opened tweet is read aloud after a delay, within 1 000 ms.
		App.advance(1000);
		assertEquals("newer tweet", spoken());

		// x and y at 30 with 9.8 on z give a resultant of about 43.5 m/s², about 4.4 times the z
		// value alone.
		SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 30f, 30f, 9.8f }).build();
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals("older tweet for @td_jil", text(row(detail, 0), R.id.textText));
		assertEquals("older tweet for @td_jil", spoken());

		// The menu and the reply box are those of the new tweet.
		App.idle();
		// App.idle above runs what the move posted before the reply box and the menu are checked.
		assertEquals("@td_hana @td_jil ", ((EditText) detail.findViewById(R.id.editTextTweet)).getText().toString());
		shadowOf(detail).clickMenuItem(R.id.menu_rt);
		// RT now applies to the older tweet, not to the one first opened.
		assertTrue(as("td_ivo").showStatus(older.getId()).isRetweetedByMe());
	}

	@Test
	public void homeReturnsToTheTimeline() throws Exception {
		as("td_jo").updateStatus("anything");
		TweetDetailActivity detail = open("td_kai", 0);
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// Home finishes the detail and starts the timeline.
		assertTrue(detail.isFinishing());
		assertEquals(TimelineActivity.class, App.follow().getClass());
	}
}
