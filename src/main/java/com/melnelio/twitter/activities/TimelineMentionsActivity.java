/*
 * Shows the user's mentions from a local SQLite table named mentions, newest first and capped at
 * 150 rows, and lets the user post a tweet or open one in TweetDetailActivity. onCreate opens the
 * database with initDB, builds a TimelineAdapter over a cursor on that table, and closes it with
 * closeDB. actualizar fetches mentions from the network, inserts each one into the table, queries
 * again, and swaps the adapter's cursor. Sending checks numcharacterTweet, posts through
 * sendTweet, and refreshes the list. The back key opens TimelineActivity.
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
import android.preference.PreferenceManager;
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

public class TimelineMentionsActivity extends BaseActivity {

	TimelineAdapter adapter;
	ListView listTimelineMentions;
	/**
	 * The cursor currently shown by the adapter. Each refresh replaces it, and onDestroy closes
	 * whichever one is held.
	 */
	Cursor cursor;
	static final String TAG = "TimelineMentions";
	/**
	 * This flag is separate from the static flags of the other screens, so the network refresh in
	 * onCreate runs for the first instance of this class in the process.
	 */
	private static boolean init = true;
	private EditText editTextTweet;
	private int numcharacterTweet;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline2);
		getActionBar().setTitle(R.string.mentions);
		listTimelineMentions = (ListView) findViewById(R.id.listTimeline);

		initDB();
		// The limit " 0, 150" means offset 0 and at most 150 rows, so out of 300 stored mentions
		// the 150 newest are listed.
		cursor = dbtimeline.query("mentions", null, //
				null, null, null, null, "created_at DESC", " 0, " + 150);

		Log.d(TAG, "cursor got count: " + cursor.getCount());

		adapter = new TimelineAdapter(this, cursor);
		listTimelineMentions.setAdapter(adapter);
		listTimelineMentions.setClickable(true);
		listTimelineMentions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (isOnline()) {
					// The item is a cursor moved to the tapped row, and its _id column becomes
					// "tweetId" for the detail screen.
					Cursor c = (Cursor) listTimelineMentions.getAdapter().getItem(position);
					String tweetId = c.getString(c.getColumnIndex("_id"));
					setTweetdetailrefesh(false);
					Intent intent = new Intent();
					Bundle bun = new Bundle();
					bun.putString("tweetId", tweetId);
					// PANTALLA_MENTIONS goes under "pantalla", where the timeline screen passes
					// PANTALLA_TIMELINE.
					bun.putString("pantalla", TweetDetailActivity.PANTALLA_MENTIONS);
					intent.setClass(TimelineMentionsActivity.this, TweetDetailActivity.class);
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
				// Unlike the timeline screen, the placeholder text is counted here too. For a
				// length of 140 the counter shows 0, and the draft can still be sent.
				int longitud = 140 - getTweetLength(editTextTweet.getText().toString());

				characterCount.setText("" + longitud);
				numcharacterTweet = longitud;
				System.out.println("addTextChangedListener");

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		botonMandarTweet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {

					// Only a negative count is refused, for example -1 when the length is 141.
					if (numcharacterTweet < 0) {
						showSimpleAlert(R.string.maxlengthtweet);
					} else {
						hideKeyboard();
						showToast(R.string.updatestatus);
						sendTweet(sharedPreferences, editTextTweet.getText().toString());
					}
				} catch (Exception e) {
					// Exceptions from sendTweet, such as a failed updateStatus, end up here as a
					// long toast. The draft is kept, because it is cleared only after a successful
					// post.
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Runs after the adapter exists, because actualizar passes its new cursor to that adapter.
		if (init) {
			actualizar();
			init = false;
			System.out.println("....Actualizar....");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No case handles menu_mentions on this screen, so that item leaves handled false, as any
		// unlisted item does.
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
			// Clearing the field fires the text watcher, which recomputes the counter before the
			// mentions are fetched again.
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

		// Read with a null default and only printed. Nothing else here uses it.
		String tamFuente = PreferenceManager.getDefaultSharedPreferences(this).getString("tamFont", null);
		System.out.println("TamFuente:" + tamFuente);

		System.out.println("onResume..... TimelineActivity");

	}

	public void actualizar() {

		// When offline, the database and network are left alone and only an alert is shown.
		if (isOnline()) {

			try {

				initDB();

				List<Status> timeline = twitter.getMentionsTimeline();

				for (Status status : timeline) {

					// saveMentions turns the status into the column values for one mentions row.
					ContentValues values = dbHelpertimeline.saveMentions(status);
					// Each insert is guarded on its own, so one failing row is logged and the
					// remaining statuses are still inserted.
					try {
						// Mentions already stored are kept as they are
						dbtimeline.insertWithOnConflict("mentions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					} catch (SQLException e) {
						System.out.println("Error en la inserccion: actualizar:TimelineMentionsActivity");
						e.printStackTrace();
					}

					Log.d(TAG, "Got status: " + status.toString());
				}

				EnvironmentRules.notifyNewUpdate();

				cursor = dbtimeline.query("mentions", null, //
						null, null, null, null, "created_at DESC", "0," + 150);
				Log.d(TAG, "cursor got count: " + cursor.getCount());
				// changeCursor moves the list over to the rows just queried.
				adapter.changeCursor(cursor);

				closeDB();

			} catch (TwitterException e) {
				// A failed fetch keeps the table and the shown cursor unchanged, and the database
				// is closed on this path as well.
				Log.e(TAG, "Error en actualizar:TimelineMentionsActivity " + e);
				closeDB();
			}
		} else {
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
			InterfaceManager.getSharedInstance().backActivityEvent();
			// Tells InterfaceManager first, then opens TimelineActivity. The key is still passed
			// to the default handling below.
			Intent intent = new Intent();
			intent.setClass(this, TimelineActivity.class);
			startActivity(intent);

		}
		
		return super.onKeyDown(keyCode, event);
	}

}
