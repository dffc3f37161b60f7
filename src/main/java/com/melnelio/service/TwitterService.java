package com.melnelio.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.melnelio.db.DbHelper;
import com.melnelio.twitter.ConsumerKeyConstants;

import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Polls the user timeline and stores each status in the mistweets table.
 */
public class TwitterService extends Service {

	DbHelper dbHelper; SQLiteDatabase db;
	
	static final String TAG = "TwitterService";
	Twitter twitter;
	
	SharedPreferences prefs;

	
	@Override
	public void onCreate() {
		super.onCreate();
		
		prefs = getSharedPreferences(ConsumerKeyConstants.PREFERENCE_NAME, MODE_PRIVATE);
		// The updater goes to the network, so its handler runs on a thread of its own.
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
		dbHelper = new DbHelper(this);
		// A single writable database stays open for the service's lifetime and is closed in
		// onDestroy.
		db = dbHelper.getWritableDatabase();

		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// start the updater, dropping the one an earlier start posted
		handler.removeCallbacks(updater);
		updater = new Updater();
		// The first fetch runs immediately. Each run reschedules itself.
		handler.post(updater);
		Log.d(TAG, "onStart'ed");
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// cancel the updater
		handler.removeCallbacks(updater);
		// The database is closed on the updater's thread, after a run in progress, and the thread
		// then ends, dropping the run that one posted.
		handler.post(new Runnable() {
			public void run() {
				db.close();
				handler.getLooper().quit();
			}
		});
		Log.d(TAG, "onDestroy'd");
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	Handler handler;
	Updater updater;
	
	private static AccessToken mAccessToken;

	/**
	 * Runs on the handler created in onCreate, so the fetch and the inserts share that thread.
	 */
	class Updater implements Runnable {
		// fetch the user timeline every 100 seconds
		static final long DELAY = 100000L; 
		
		@Override
		public void run() {
			// The next run is posted even after a TwitterException, so a failed fetch only waits
			// for the next cycle.
			Log.d(TAG, "Updater ran.");
			
			try {
				Twitter twitter = getTwitter();
				List<Status> statuses = twitter.getUserTimeline();
				
				for (Status status : statuses) { 
					ContentValues insertValues = dbHelper.saveMisTweets(status);
					try {
						// A failed insert is caught per status, so the remaining statuses in the
						// batch are still stored.
						db.insertOrThrow("mistweets", null,insertValues);
					} catch (SQLException se) {
						// Statuses that fail to insert are skipped.
					}

					Log.d(TAG, "Got status: " + status.toString());
				}
				
			} catch (TwitterException ex) {
				// there was a failure fetching the timeline
				Log.e(TAG, "Updater.run exception: " + ex);
			}
			
			// post the next Runnable to be invoked after DELAY
			handler.postDelayed(this, DELAY);
		}
	}
	
	private Twitter getTwitter() {
		// The client is built once and cached. Tokens saved to prefs later are not picked up until
		// the service is recreated.
		if (twitter == null) {
	        String token = prefs.getString("oauth_token", "");
	        String secret = prefs.getString("oauth_token_secret", "");
	        
			// build the access token from the shared prefs
	        mAccessToken = new AccessToken(token, secret);
			
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
	        twitter.setOAuthAccessToken(mAccessToken);
		}
		return twitter;
	}
}
