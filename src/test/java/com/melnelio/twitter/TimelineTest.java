/*
 * Robolectric tests of the home timeline, mentions and search, plus helpers that the other test
 * classes import. as builds a twitter4j client for any screen name from the token App.api() gives
 * it, so tests post, retweet and read as other users against the same service the app talks to.
 * row and text read a list row by building it from the listTimeline adapter, post fills the tweet
 * box and taps send, and alert reads the latest alert dialog. Tests check the rows shown, the
 * DbHelper cache and the service itself.
 */
package com.melnelio.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.melnelio.db.DbHelper;
import com.melnelio.twitter.activities.ResultsActivity;
import com.melnelio.twitter.activities.TimelineActivity;
import com.melnelio.twitter.activities.TimelineMentionsActivity;
import com.melnelio.twitter.activities.TweetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterObjectFactory;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Home timeline, mentions and search: rows, refresh, posting with the 140 counter, offline.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	/** A client of another user of the service. */
	static Twitter as(String screenName) {
		// A new client on each call; the consumer pair is set before the access token.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		// The access token is the one App.api() keeps for this screen name, with a fixed secret
		// string.
		twitter.setOAuthAccessToken(new AccessToken(App.api().tokenFor(screenName), "s"));
		return twitter;
	}

	static View row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.listTimeline);
		// Builds a new view for the position with no recycled view, so it reflects the adapter's
		// current data even when the list is not laid out.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void post(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.editTextTweet)).setText(text);
		screen.findViewById(R.id.sendTweetButton).performClick();
	}

	static String alert() {
		// Message of the most recent alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void timelineShowsRowsRefreshesAndOpensDetail() throws Exception {
		as("tl_dan").updateStatus("first from dan");
		App.signedInAs("tl_eve");
		TimelineActivity timeline = App.launch();
		View row = row(timeline, 0);
		assertEquals("tl_dan", text(row, R.id.textName));
		assertEquals("@tl_dan", text(row, R.id.textUser));
		assertEquals("first from dan", text(row, R.id.textText));
		// The created-at text is a relative time ending in 'ago'; on failure the shown text is the
		// message.
		assertTrue(text(row, R.id.textCreatedAt), text(row, R.id.textCreatedAt).endsWith("ago"));
		// A tweet neither retweeted nor faved shows the ic_dogear_none corner.
		assertEquals(R.drawable.ic_dogear_none, shadowOf(((ImageView) row.findViewById(R.id.imageViewRTFav)).getDrawable()).getCreatedFromResId());
		ImageView picture = row.findViewById(R.id.imageView1);
		// The profile picture loads off the main thread, so this polls up to 100 times, 50 ms
		// apart with an idle between polls (about 5 seconds), until the default_profile
		// placeholder is replaced.
		for (int i = 0; i < 100 && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.default_profile; i++) {
			Thread.sleep(50);
			App.idle();
		}
		assertNotEquals(R.drawable.default_profile, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// Markup in the text is stripped in the row: '<b>dan</b>' shows as 'dan'.
		as("tl_dan").updateStatus("second from <b>dan</b>");
		shadowOf(timeline).clickMenuItem(R.id.menu_refresh);
		assertEquals("second from dan", text(row(timeline, 0), R.id.textText));

		ListView list = timeline.findViewById(R.id.listTimeline);
		// After the refresh the first tweet is at position 1, and the detail shows it as its row
		// 0.
		list.performItemClick(row(timeline, 1), 1, list.getItemIdAtPosition(1));
		TweetDetailActivity detail = App.follow();
		assertEquals("first from dan", text(row(detail, 0), R.id.textText));
	}

	@Test
	public void postingCountsTo140AndRefusesLonger() throws Exception {
		App.signedInAs("tl_fay");
		TimelineActivity timeline = App.launch();
		// 141 characters, one over the 140 limit.
		String tooLong = "x".repeat(141);
		post(timeline, tooLong);
		// The counter shows 140 minus the length: -1 here, and 131 for the 9 characters of 'short
		// one'.
		assertEquals("-1", ((TextView) timeline.findViewById(R.id.characterCount)).getText().toString());
		assertEquals(timeline.getString(R.string.maxlengthtweet), alert());
		// The refused post never reached the service.
		assertEquals(0, as("tl_fay").getUserTimeline().size());

		((EditText) timeline.findViewById(R.id.editTextTweet)).setText("short one");
		assertEquals("131", ((TextView) timeline.findViewById(R.id.characterCount)).getText().toString());
		timeline.findViewById(R.id.sendTweetButton).performClick();
		assertEquals("short one", as("tl_fay").getUserTimeline().get(0).getText());
		assertEquals("short one", text(row(timeline, 0), R.id.textText));
	}

	@Test
	public void offlineShowsCachedRowsAndAlerts() throws Exception {
		as("tl_gus").updateStatus("cached one");
		App.signedInAs("tl_hal");
		App.launch();
		// The first launch fills the cache while online; with no active network the second launch
		// shows that cache and the online alert.
		shadowOf((ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TimelineActivity offline = App.launch();
		assertEquals("cached one", text(row(offline, 0), R.id.textText));
		assertEquals(offline.getString(R.string.online), alert());
		post(offline, "not sent");
		// Posting while offline sends nothing.
		assertEquals(0, as("tl_hal").getUserTimeline().size());
	}

	@Test
	public void failedRefreshKeepsTheRowsShown() throws Exception {
		as("tl_gil").updateStatus("kept");
		App.signedInAs("tl_hugo");
		TimelineActivity timeline = App.launch();
		// After App.api().reset() the service refuses requests, as the later search test shows;
		// the failed refresh must leave 'kept' on screen.
		App.api().reset();
		shadowOf(timeline).clickMenuItem(R.id.menu_refresh);
		assertEquals("kept", text(row(timeline, 0), R.id.textText));
	}

	@Test
	public void cacheOfAnOlderVersionIsBuiltAnew() throws Exception {
		// A database at DB_VERSION - 1 with a different timeline table must be rebuilt on open;
		// the new tweet shown after launch proves the current tables are in place.
		SQLiteDatabase old = App.context().openOrCreateDatabase(DbHelper.DB_NAME, 0, null);
		old.execSQL("CREATE TABLE timeline (_id INTEGER PRIMARY KEY, status TEXT)");
		old.setVersion(DbHelper.DB_VERSION - 1);
		old.close();
		as("tl_max").updateStatus("after the update");
		App.signedInAs("tl_ned");
		assertEquals("after the update", text(row(App.launch(), 0), R.id.textText));
	}

	@Test
	public void cachedRowKeepsUserMentionsAndExpandedLinks() throws Exception {
		// Parsed from JSON, so the entities carry exact indices: the links at 4–18 and 23–37 and
		// the mention at 39–42.
		Status status = TwitterObjectFactory.createStatus("{\"id\":7,\"text\":\"see https://t.co/x and https://t.co/y. @bo\","
				+ "\"created_at\":\"Wed Dec 16 10:00:00 +0000 2026\",\"favorited\":true,\"user\":{\"id\":1,\"screen_name\":\"ana\",\"name\":\"Ana\"},"
				+ "\"entities\":{\"urls\":[{\"url\":\"https://t.co/x\",\"expanded_url\":\"https://example.com/long\",\"indices\":[4,18]},"
				+ "{\"url\":\"https://t.co/y\",\"expanded_url\":\"https://example.org/other\",\"indices\":[23,37]}],"
				+ "\"user_mentions\":[{\"screen_name\":\"bo\",\"id\":2,\"indices\":[39,42]}]}}");
		ContentValues row = new DbHelper(App.context()).saveTimeline(status);
		// Each t.co link is replaced by its expanded URL.
		assertEquals("see https://example.com/long and https://example.org/other. @bo", row.getAsString("status"));
		assertEquals("@ana", row.getAsString("user"));
		// The author comes first, then each mentioned user, each followed by a space.
		assertEquals("@ana @bo ", row.getAsString("user_mention"));
		assertEquals(Boolean.TRUE, row.getAsBoolean("fav"));
		// fav follows favorited being true; rt is false because the JSON has no retweeted field.
		assertEquals(Boolean.FALSE, row.getAsBoolean("rt"));
	}

	@Test
	public void mentionsListMentionsAndOpenDetail() throws Exception {
		App.signedInAs("tl_ivy");
		as("tl_jon").updateStatus("hello @tl_ivy");
		as("tl_jon").updateStatus("not for her");
		TimelineActivity timeline = App.launch();
		shadowOf(timeline).clickMenuItem(R.id.menu_mentions);
		TimelineMentionsActivity mentions = App.follow();
		ListView list = mentions.findViewById(R.id.listTimeline);
		// Only the tweet naming @tl_ivy is listed.
		assertEquals(1, list.getCount());
		assertEquals("hello @tl_ivy", text(row(mentions, 0), R.id.textText));
		list.performItemClick(row(mentions, 0), 0, list.getItemIdAtPosition(0));
		TweetDetailActivity detail = App.follow();
		// The pantalla extra tells the detail which list it was opened from.
		assertEquals(TweetDetailActivity.PANTALLA_MENTIONS, detail.getIntent().getStringExtra("pantalla"));
		assertEquals("hello @tl_ivy", text(row(detail, 0), R.id.textText));

		// RT and fav from here are remembered when the mention is opened again.
		Menu menu = App.optionsMenu(detail);
		// RT and fav are selected through onOptionsItemSelected with items of the menu that
		// App.optionsMenu built.
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_rt));
		detail.onOptionsItemSelected(menu.findItem(R.id.menu_fav));
		mentions = App.back();
		list = mentions.findViewById(R.id.listTimeline);
		list.performItemClick(row(mentions, 0), 0, list.getItemIdAtPosition(0));
		menu = App.optionsMenu(App.follow());
		// The reopened detail's menu shows RT on, from what the first opening stored.
		assertEquals(R.drawable.ic_action_rt_on_light, shadowOf(menu.findItem(R.id.menu_rt).getIcon()).getCreatedFromResId());
	}

	@Test
	public void searchListsMatchesAndPostingRefreshesThem() throws Exception {
		as("tl_kim").updateStatus("a Needle here");
		as("tl_kim").updateStatus("nothing");
		App.signedInAs("tl_lou");
		TimelineActivity timeline = App.launch();
		SearchView search = (SearchView) App.optionsMenu(timeline).findItem(R.id.menu_search).getActionView();
		// Submits the query; the match ignores case, so 'needle' finds 'Needle'.
		search.setQuery("needle", true);
		ResultsActivity results = App.follow();
		ListView list = results.findViewById(R.id.listTimeline);
		assertEquals(1, list.getCount());
		assertEquals("a Needle here", text(row(results, 0), R.id.textText));
		post(results, "my needle too");
		// Posting from the results runs the search again: two matches, newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("my needle too", text(row(results, 0), R.id.textText));

		// A search the service refuses opens with no rows.
		App.api().reset();
		search = (SearchView) App.optionsMenu(results).findItem(R.id.menu_search).getActionView();
		search.setQuery("needle", true);
		ResultsActivity failed = App.follow();
		assertEquals(0, ((ListView) failed.findViewById(R.id.listTimeline)).getCount());
	}
}
