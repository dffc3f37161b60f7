/*
 * Shows the home timeline from a local SQLite table named timeline, newest first and capped at 150
 * rows, and lets the user post a tweet or open one in TweetDetailActivity. onCreate opens the
 * database with initDB, builds a TimelineAdapter over a cursor on that table, and closes the
 * database with closeDB. actualizar fetches the home timeline from the network, inserts each
 * status into the table, queries again, and swaps the adapter's cursor. The send path checks
 * numcharacterTweet, posts through sendTweet, and then calls actualizar. The cursor field holds
 * the cursor currently shown and is closed in onDestroy.
 */
package com.melnelio.twitter.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelio.adapter.TimelineAdapter;
import com.melnelio.environment.EnvironmentRules;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterException;

public class TimelineActivity extends BaseActivity {


	TimelineAdapter adapter;
	ListView listTimeline;
	/**
	 * The cursor the adapter currently shows. actualizar replaces it on each refresh, and
	 * onDestroy closes whichever one is held at that point.
	 */
	Cursor cursor;
	static final String TAG = "Timeline";
	/**
	 * This class has its own static flag, separate from the other screens' flags. The network
	 * refresh in onCreate therefore runs for the first instance of this class in the process, and
	 * later instances show what is already stored.
	 */
	private static boolean init = true;
	private EditText editTextTweet;
	private int numcharacterTweet;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline2);

		cursor = null;
		getActionBar().setTitle(R.string.timeline);
		listTimeline = (ListView) findViewById(R.id.listTimeline);

		initDB();
		// The limit string " 0, 150" means offset 0 and at most 150 rows. With 200 stored rows,
		// the 150 newest by created_at are shown.
		cursor = dbtimeline.query("timeline", null, //
				null, null, null, null, "created_at DESC", " 0, " + 150);

		Log.d(TAG, "cursor got count: " + cursor.getCount());

		adapter = new TimelineAdapter(this, cursor);
		listTimeline.setAdapter(adapter);
		listTimeline.setClickable(true);
		listTimeline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isOnline()) {
					// The adapter item is a cursor moved to the tapped row. Its _id column gives
					// the tweet id passed on as "tweetId".
					Cursor c = (Cursor) listTimeline.getAdapter().getItem(position);
					String tweetId = c.getString(c.getColumnIndex("_id"));
					// setTweetdetailrefesh(false) is called before the detail screen starts. The
					// bundle carries the tweet id, plus PANTALLA_TIMELINE under "pantalla".
					setTweetdetailrefesh(false);
					Intent intent = new Intent();
					Bundle bun = new Bundle();
					bun.putString("tweetId", tweetId);
					bun.putString("pantalla", TweetDetailActivity.PANTALLA_TIMELINE);
					intent.setClass(TimelineActivity.this, TweetDetailActivity.class);
					intent.putExtras(bun);
					startActivity(intent);
				} else {
					showSimpleAlert(R.string.online);
				}

			}

		});
		closeDB();
		
		ImageButton botonMandarTweet = (ImageButton) findViewById(R.id.sendTweetButton);
		editTextTweet = (EditText) findViewById(R.id.editTextTweet);
		final TextView characterCount = (TextView) findViewById(R.id.characterCount);

		editTextTweet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the newtweet placeholder is cleared, never a draft.
				if (editTextTweet.getText().toString().equals(getString(R.string.newtweet)))
					editTextTweet.setText("");

			}
		});
		editTextTweet.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The placeholder is not counted, so the counter keeps its previous value while
				// the placeholder shows. For any other text where getTweetLength returns 20, the
				// counter shows 120.
				if (!editTextTweet.getText().toString().equals(getString(R.string.newtweet))) {
					int longitud = 140 - getTweetLength(editTextTweet.getText().toString());

					characterCount.setText("" + longitud);
					numcharacterTweet = longitud;
					System.out.println("addTextChangedListener");

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		botonMandarTweet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {

					// Zero characters left still sends. Only a negative count is refused with the
					// maxlengthtweet alert, for example -5 when the length is 145.
					if (numcharacterTweet < 0) {
						showSimpleAlert(R.string.maxlengthtweet);
					} else {
						hideKeyboard();
						showToast(R.string.updatestatus);
						sendTweet(sharedPreferences, editTextTweet.getText().toString());
					}
				} catch (Exception e) {
					// A failed post lands here with its message in a long toast. The draft stays,
					// because sendTweet clears the field only after updateStatus returns.
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Runs after the adapter and listeners are set up, so the refresh's changeCursor acts on
		// the adapter built above.
		if (init) {
			actualizar();
			init = false;
			System.out.println("....Actualizar....");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			actualizar();
			System.out.println("Home");
			handled = true;
			break;
		case R.id.menu_settings:
			cargarSettings();
			System.out.println("Settings");
			
			handled = true;
			break;
		case R.id.menu_timeline:
			System.out.println("Timeline");
			cargarTimeline();
			handled = true;
			break;
		case R.id.menu_mentions:
			System.out.println("Mentions");
			cargarMentions();
			handled = true;
			break;
		case R.id.menu_myprofile:
			System.out.println("MyProfile");
			cargarMiProfile();
			handled = true;
			break;
		case R.id.menu_mytweets:
			System.out.println("MyTweets");
			cargarMisTweets();
			handled = true;
			break;
		case R.id.menu_walkman:
			System.out.println("Walkman");
			cargarWalkman(null,0);
			handled = true;
			break;
		case R.id.menu_logout:
			logoutFromTwitter();
			System.out.println("Log Out");
			
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}


	public void sendTweet(SharedPreferences prefs, String msg) throws Exception {

		if (isOnline()) {
			twitter.updateStatus(msg);
			// Clearing the field fires the text watcher, which resets the counter from an empty
			// draft before the timeline is refreshed.
			editTextTweet.setText("");
			EnvironmentRules.notifyNewPost();
			actualizar();
			showToast(R.string.updatestatus2);
		} else {
			showSimpleAlert(R.string.online);
		}
	}

	@Override
	public void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
		System.out.println("onResume..... TimelineActivity");

	}

	public void actualizar() {

		// When offline, neither the database nor the network is touched, and only an alert is
		// shown.
		if (isOnline()) {

			try {

				initDB();

				List<Status> timeline = twitter.getHomeTimeline();

				for (Status status : timeline) {

					// saveTimeline turns the status into the column values for one timeline row.
					ContentValues values = dbHelpertimeline.saveTimeline(status);
					// Each insert has its own try block, so a row that fails with SQLException is
					// logged and the loop continues with the next status.
					try {
						// Tweets already stored are kept as they are
						dbtimeline.insertWithOnConflict("timeline", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					} catch (SQLException e) {
						e.printStackTrace();
						System.out.println("Error en la inserccion: actualizar:TimelineActivity");
					}

					Log.d(TAG, "Got status: " + status.toString());
				}

				// Called once, after every fetched status has been offered to the table and before
				// the query runs again.
				EnvironmentRules.notifyNewUpdate();

				cursor = dbtimeline.query("timeline", null, //
						null, null, null, null, "created_at DESC", "0," + 150);
				Log.d(TAG, "cursor got count: " + cursor.getCount());
				// changeCursor moves the list over to the rows just queried.
				adapter.changeCursor(cursor);

				closeDB();

			} catch (TwitterException e) {
				// A failed fetch leaves the table and the shown cursor as they were, but the
				// database is still closed.
				Log.e(TAG, "Error en actualizar:TimelineActivity " + e);
				closeDB();
			}
		}else{
			showSimpleAlert(R.string.online);
		}

	}

	void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editTextTweet.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// The cursor the adapter shows goes with the screen.
		cursor.close();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		InterfaceManager.pauseInterface();
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only tells InterfaceManager. Unlike the other two screens, no activity is started
			// here, and the key then goes to the default handling.
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		return super.onKeyDown(keyCode, event);
	}

}
