/*
 * Base of the signed-in screens. onCreate reads the stored tokens, builds the Twitter client once
 * into the static GetValuesTwitter.twitter and opens the writable database; subclasses use
 * twitter, sharedPreferences and dbtimeline, so they must call super.onCreate first. The options
 * menu sends each item to a cargar method that starts its screen, and a submitted search opens
 * ResultsActivity with the query as the "text" extra. logoutFromTwitter undoes what onCreate and
 * the sign-in set up.
 */
package com.melnelio.twitter.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import com.melnelio.db.DbHelper;
import com.melnelio.db.GetValuesTwitter;
import com.melnelio.service.TwitterService;
import com.melnelio.twitter.ConsumerKeyConstants;
import com.melnelio.twitter.R;
import com.twitter.Validator;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Common base of the signed-in screens: the shared Twitter client, the local database, alerts,
 * the main menu and the navigation between screens.
 */
public class BaseActivity extends Activity {

	Twitter twitter;
	SharedPreferences sharedPreferences;
	DbHelper dbHelpertimeline;
	SQLiteDatabase dbtimeline;
	/**
	 * Static, so it outlives the activity: TweetDetailActivity reads it back when it is recreated.
	 */
	private static boolean tweetdetailrefesh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences(ConsumerKeyConstants.PREFERENCE_NAME, MODE_PRIVATE);
		// One client for the whole process, built from the tokens TwitterAuthActivity stored.
		if (GetValuesTwitter.twitter == null) {
			// getString falls back to an empty string when a token is missing, so the client is
			// built even before any sign-in is stored.
			ConfigurationBuilder confbuilder = new ConfigurationBuilder()
					.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
					.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
					.setOAuthAccessToken(sharedPreferences.getString("oauth_token", ""))
					.setIncludeEntitiesEnabled(true)
					.setOAuthAccessTokenSecret(sharedPreferences.getString("oauth_token_secret", ""));
			GetValuesTwitter.twitter = new TwitterFactory(confbuilder.build()).getInstance();
		}
		// Each screen keeps its own reference. Logout clears only the static, so the next onCreate
		// builds a fresh client from the tokens stored by then.
		twitter = GetValuesTwitter.twitter;
		initDB();
	}

	@Override
	protected void onDestroy() {
		closeDB();
		super.onDestroy();
	}

	public void initDB() {
		// The helper is made once per activity; a second initDB reuses it and only fetches the
		// writable database again.
		if (dbHelpertimeline == null) {
			dbHelpertimeline = new DbHelper(this);
		}
		dbtimeline = dbHelpertimeline.getWritableDatabase();
	}

	public void closeDB() {
		// Expects initDB to have run. It is reached from onDestroy and also from
		// logoutFromTwitter, whose finish leads to onDestroy afterwards.
		dbHelpertimeline.close();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return netInfo != null && netInfo.isConnected();
	}

	public void showSimpleAlert(int stringID) {
		new AlertDialog.Builder(this).setMessage(stringID).setPositiveButton(R.string.ok, null).show();
	}

	public void showToast(int stringID) {
		Toast.makeText(getApplicationContext(), getString(stringID), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Length as the service counts it, links at their shortened length.
	 */
	public int getTweetLength(String text) {
		return new Validator().getTweetLength(text);
	}

	public void setTweetdetailrefesh(boolean value) {
		tweetdetailrefesh = value;
	}

	public boolean getTweetdetailrefesh() {
		return tweetdetailrefesh;
	}

	/**
	 * The status as the service has it now, or null when the service says it is gone (404).
	 */
	public Status recuperar(String id) throws TwitterException {
		try {
			// Long.parseLong throws NumberFormatException on a non-numeric id; that exception is
			// not caught here.
			return twitter.showStatus(Long.parseLong(id));
		} catch (TwitterException e) {
			// Only a 404 turns into null; every other service error is rethrown to the caller.
			if (e.getStatusCode() == 404) {
				return null;
			}
			throw e;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true from onQueryTextSubmit marks the query as handled by this listener, which
		// opens the results screen itself.
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				Intent intent = new Intent(BaseActivity.this, ResultsActivity.class);
				intent.putExtra("text", query);
				startActivity(intent);
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// false leaves typing to the SearchView's default handling.
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			cargarSettings();
			return true;
		case R.id.menu_timeline:
			cargarTimeline();
			return true;
		case R.id.menu_mentions:
			cargarMentions();
			return true;
		case R.id.menu_myprofile:
			cargarMiProfile();
			return true;
		case R.id.menu_mytweets:
			cargarMisTweets();
			return true;
		case R.id.menu_walkman:
			cargarWalkman(null, 0);
			return true;
		case R.id.menu_logout:
			logoutFromTwitter();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void cargarSettings() {
		startActivity(new Intent(this, UserSettingActivity.class));
	}

	public void cargarTimeline() {
		startActivity(new Intent(this, TimelineActivity.class));
	}

	public void cargarMentions() {
		startActivity(new Intent(this, TimelineMentionsActivity.class));
	}

	public void cargarMiProfile() {
		startActivity(new Intent(this, ProfileActivity.class));
	}

	public void cargarMisTweets() {
		startActivity(new Intent(this, MyTweetsActivity.class));
	}

	/**
	 * A null tweetId starts at the newest tweet; a timeToUpdate above 0 plays at once.
	 */
	public void cargarWalkman(String tweetId, int timeToUpdate) {
		Intent intent = new Intent(this, WalkmanActivity.class);
		intent.putExtra("tweetId", tweetId);
		intent.putExtra("timeToUpdate", timeToUpdate);
		startActivity(intent);
	}

	/**
	 * Forgets the tokens, the shared client and the local database, stops the poll and returns to
	 * the welcome screen.
	 */
	public void logoutFromTwitter() {
		// commit writes synchronously, so the tokens are gone before MainActivity looks for them.
		sharedPreferences.edit().remove("oauth_token").remove("oauth_token_secret").commit();
		GetValuesTwitter.twitter = null;
		stopService(new Intent(this, TwitterService.class));
		// The database is closed before deleteDatabase removes its file.
		closeDB();
		deleteDatabase(DbHelper.DB_NAME);
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK drops every screen of the task, so back from the
		// welcome screen cannot return to a signed-in one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
