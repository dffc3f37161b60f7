/*
 * Plays the cached timeline one tweet at a time, newest first, showing user, text, relative date
 * and profile image and optionally speaking each through TTS. The starting tweet and update
 * interval come from the Intent extras that showWalkmanInterface writes; a Handler timer then
 * calls updateEvent every timeToUpdate milliseconds while automaticUpdate is on. Each load queries
 * at most 150 rows of the timeline table ordered by created_at descending and keeps the current
 * tweet in static fields, which updateInterface and speakTweet read. onPause stops the timer and
 * releases the speech engine, and onResume brings both back.
 */
package com.melnelio.twitter.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelio.TTS.TTS;
import com.melnelio.cache.ImageLoader;
import com.melnelio.db.Tweet;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

public class WalkmanActivity extends BaseActivity {
	private TextView tweetUser;
	private TextView tweetMessage;
	private TextView tweetCreatedAt;
	private ImageView tweetProfile;
	/**
	 * Static, so the current tweet survives a new instance of this screen; the three loader
	 * methods overwrite these fields together.
	 */
	private static String imageProfile;
	private static String lastTweetID;
	private static String userFromDB;
	private static String messageFromDB;
	private static String dateTweetFromDB;
	private static String numTweetFromDB;
	private ImageLoader imgLoader;
	private static boolean automaticUpdate;
	/**
	 * Milliseconds between automatic updates; onCreate puts 10000 here when the Intent gives none.
	 */
	private static int timeToUpdate;
	private Handler mHandler = new Handler();
	private Runnable timerEvent = new Runnable() {
		@Override
		public void run() {
			// Removing pending posts first keeps at most one tick queued.
			mHandler.removeCallbacks(timerEvent);
			if (automaticUpdate) {
				// While speech is running the tweet is not replaced and the check repeats after
				// 1000 ms, so a tweet being spoken is not cut off.
				if (tts != null) {
					if (!tts.isSpeaking())
						updateEvent();
					if (!tts.isSpeaking()) {
						mHandler.postDelayed(timerEvent, timeToUpdate);
					} else {
						mHandler.postDelayed(timerEvent, 1000);
					}
				} else {
					updateEvent();
					mHandler.postDelayed(timerEvent, timeToUpdate);
				}
			}
		}
	};
	Tweet tweet = null;
	private TTS tts;
	private int curPosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		// Initialize TTS
		if (tts == null) {
			tts = new TTS(this);
		}
		setContentView(R.layout.walkman);
		imgLoader = new ImageLoader(this);
		tweetUser = (TextView) findViewById(R.id.txtTweetUser);
		tweetMessage = (TextView) findViewById(R.id.txtTweetMessage);
		tweetCreatedAt = (TextView) findViewById(R.id.textCreatedAt);
		tweetProfile = (ImageView) findViewById(R.id.imageView1);
		Button item = (Button) findViewById(R.id.btnPlayPause);

		Bundle bun = getIntent().getExtras();
		// getExtras must be non-null, so the screen has to be started with the extras
		// showWalkmanInterface puts.
		lastTweetID = bun.getString("tweetId");
		timeToUpdate = bun.getInt("timeToUpdate");
		// A positive interval starts in play mode; 0 or less starts paused with 10000 ms, so
		// pressing play later advances every 10 seconds.
		if (timeToUpdate > 0) {
			automaticUpdate = true;
		} else {
			automaticUpdate = false;
			timeToUpdate = 10000;
		}
		// A given id is shown silently; with none, the newest tweet is shown and spoken after 2000
		// ms.
		if (lastTweetID != null) {
			getTweetFromDb(lastTweetID);
		} else {
			getFirstTweetFromDb();
			speakTweet(2000);
		}
		if (automaticUpdate) {
			// The button label names the action it will perform next.
			item.setText(getString(R.string.pause));
			startTimer();
		} else {
			item.setText(getString(R.string.play));
			stopTimer();
		}
		updateInterface(userFromDB, messageFromDB, dateTweetFromDB, imageProfile);
	}

	@Override
	protected void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
		// The engine and the timer that onPause released come back.
		if (tts == null) {
			tts = new TTS(this);
		}
		if (automaticUpdate) {
			startTimer();
		}
	}

	@Override
	public void onPause() {
		InterfaceManager.pauseInterface();
		// Nothing is played while the screen is away; onResume starts the timer and speech again.
		mHandler.removeCallbacks(timerEvent);
		if (tts != null) {
			tts.finalize();
			tts.stop();
			tts = null;
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops the timer and opens TimelineActivity; the default key handling still runs
			// afterwards.
			stopTimer();
			InterfaceManager.getSharedInstance().backActivityEvent();
			Intent intent = new Intent();
			intent.setClass(this, TimelineActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void playPauseControl(View v) {
		Button item = (Button) v;
		// automaticUpdate is static, and onResume reads it to decide whether the timer restarts.
		automaticUpdate = !automaticUpdate;
		if (automaticUpdate) {
			item.setText(getString(R.string.pause));
			startTimer();
		} else {
			item.setText(getString(R.string.play));
			stopTimer();
		}
	}

	public void nextTweetControl(View v) {
		updateEvent();
	}

	public void speakTweet(int value) {
		try {
			// Spoken text is the user and the message joined by a colon; it is spoken only when
			// the prefTTS preference is on, after value milliseconds.
			String data_to_speak = userFromDB+":"+messageFromDB;			
			SharedPreferences prefTTS = PreferenceManager.getDefaultSharedPreferences(this);
			if(prefTTS.getBoolean("prefTTS", false)){
				tts.speakWithDelay(data_to_speak, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateInterface(String user, String tweet, String created_at, String image_profile) {
		tweetUser.setText(user);
		tweetMessage.setText(tweet);
		tweetCreatedAt.setText(created_at);
		imgLoader.DisplayImage(image_profile, R.drawable.default_profile, tweetProfile, true);
	}

	public void updateEvent() {
		initDB();
		// Shows and speaks the row after the current one, 500 ms later; with no next row the
		// current tweet is shown and spoken again.
		getNextTweetFromDb();
		updateInterface(userFromDB, messageFromDB, dateTweetFromDB, imageProfile);
		speakTweet(500);
		closeDB();
	}

	private void startTimer() {
		// Clearing first means a repeated start resets the countdown instead of queuing extra
		// ticks.
		mHandler.removeCallbacks(timerEvent);
		mHandler.postDelayed(timerEvent, timeToUpdate);
	}

	private void stopTimer() {
		mHandler.removeCallbacks(timerEvent);
		// Also clears automaticUpdate, so onResume does not restart the timer until play is
		// pressed.
		automaticUpdate = false;
	}

	public void getFirstTweetFromDb() {
		initDB();
		// Offset 0, at most 150 rows; an empty table leaves every static field unchanged.
		Cursor cursor = dbtimeline.query("timeline", null, null, null, null, null, "created_at DESC", " 0,150");
		String value;
		if (cursor.moveToFirst()) {
			curPosition = 1;
			value = cursor.getString(cursor.getColumnIndex("created_at"));
			cursor.getString(cursor.getColumnIndex("name"));
			lastTweetID = cursor.getString(cursor.getColumnIndex("_id"));
			userFromDB = cursor.getString(cursor.getColumnIndex("user"));
			messageFromDB = cursor.getString(cursor.getColumnIndex("status"));
			// created_at must be a numeric string of epoch milliseconds, or Long.parseLong throws.
			// It is shown as a relative span such as "5 minutes ago".
			dateTweetFromDB = "" + DateUtils.getRelativeTimeSpanString(Long.parseLong(value));
			imageProfile = cursor.getString(cursor.getColumnIndex("image"));
			// Counter text such as "1 / 42" for the first of 42 rows.
			numTweetFromDB = String.valueOf(curPosition) + " / " + String.valueOf(cursor.getCount());
		}
		if (cursor != null)
			cursor.close();
		closeDB();
	}

	public void getNextTweetFromDb() {
		initDB();
		Cursor cursor = dbtimeline.query("timeline", null, null, null, null, null, "created_at DESC", "0,150");
		String value;
		boolean idEncontrado = false;
		if (cursor != null) {
			// Linear scan for the current id; it is found only if it is among the 150 newest rows.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				if (id.equals(lastTweetID)) {
					idEncontrado = true;
					break;
				}
			}
			if (idEncontrado) {
				// Example: rows A, B, C with lastTweetID B loads C; with lastTweetID C there is no
				// next row and nothing changes.
				if (cursor.moveToNext()) {
					lastTweetID = cursor.getString(cursor.getColumnIndex("_id"));
					userFromDB = cursor.getString(cursor.getColumnIndex("user"));
					messageFromDB = cursor.getString(cursor.getColumnIndex("status"));
					value = cursor.getString(cursor.getColumnIndex("created_at"));
					dateTweetFromDB = "" + DateUtils.getRelativeTimeSpanString(Long.parseLong(value));
					imageProfile = cursor.getString(cursor.getColumnIndex("image"));
					numTweetFromDB = String.valueOf(curPosition) + " / " + String.valueOf(cursor.getCount());
				}
			}
		}
		if (cursor != null)
			cursor.close();
		closeDB();
	}

	public void getTweetFromDb(String id_tweet) {
		initDB();
		Cursor cursor = dbtimeline.query("timeline", null, null, null, null, null, "created_at DESC", "0,150");
		String value;
		boolean idEncontrado = false;
		if (cursor != null) {
			// The cursor is left on the matching row, which is loaded itself rather than the one
			// after it.
			curPosition = 1;
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				if (id.equals(id_tweet)) {
					idEncontrado = true;
					break;
				}
			}
			// An id not found among the rows leaves the previous tweet in place.
			if (idEncontrado) {
				lastTweetID = cursor.getString(cursor.getColumnIndex("_id"));
				userFromDB = cursor.getString(cursor.getColumnIndex("user"));
				messageFromDB = cursor.getString(cursor.getColumnIndex("status"));
				value = cursor.getString(cursor.getColumnIndex("created_at"));
				dateTweetFromDB = "" + DateUtils.getRelativeTimeSpanString(Long.parseLong(value));
				imageProfile = cursor.getString(cursor.getColumnIndex("image"));
				numTweetFromDB = String.valueOf(curPosition) + " / " + String.valueOf(cursor.getCount());
			}
		}
		if (cursor != null)
			cursor.close();
		closeDB();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Refresh only logs; the other items hand off to the loader methods this class inherits.
		case R.id.menu_refresh:
			System.out.println("Home");
			return true;

		case R.id.menu_settings:
			cargarSettings();
			System.out.println("Settings");
			return true;

		case R.id.menu_timeline:
			System.out.println("Timeline");
			cargarTimeline();
			return true;

		case R.id.menu_mentions:

			System.out.println("Mentions");

			cargarMentions();
			return true;

		case R.id.menu_myprofile:
			System.out.println("MyProfile");
			cargarMiProfile();
			return true;

		case R.id.menu_mytweets:
			System.out.println("MyTweets");
			cargarMisTweets();
			return true;
		case R.id.menu_walkman:
			System.out.println("Walkman");
			cargarWalkman(null, 0);
			return true;
		case R.id.menu_logout:
			logoutFromTwitter();
			System.out.println("Log Out");

			return true;
		}
		// Items not listed return false so other handlers may take them.
		return false;

	}
 
	/**
	 * Writes the two extras onCreate reads; a timeToUp of 0 or less opens the screen paused.
	 */
	public void showWalkmanInterface(String tweetID, int timeToUp) {
		Intent intent = new Intent(this, WalkmanActivity.class);
		Bundle bun = new Bundle();
		bun.putString("tweetId", tweetID);
		bun.putInt("timeToUpdate", timeToUp);
		intent.putExtras(bun);
		startActivity(intent);
	}
}
