/*
 * Shows the tweets found by searching for the "text" string carried in the launching intent, and
 * lets the user post a tweet from the same screen. onCreate runs the search through
 * recuperarListadoDeTweetseIDs, which fills the ids array and the listaTweets list, then hands
 * both to a TweetDetailAdapter. actualizar repeats that work with a fresh list and a new adapter.
 * A text watcher keeps numcharacterTweet at 140 minus getTweetLength of the draft, and the send
 * button checks that count before sendTweet posts and searches again. The back key opens
 * TimelineActivity.
 */
package com.melnelio.twitter.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelio.adapter.TweetDetailAdapter;
import com.melnelio.db.Tweet;
import com.melnelio.environment.EnvironmentRules;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.TwitterException;

public class ResultsActivity extends BaseActivity {
	
	
	/**
	 * Runs parallel to listaTweets, so entry i is the id of tweet i as a string. Each search
	 * replaces the array rather than appending to it.
	 */
	private String[] ids;
	TweetDetailAdapter adapter;
	ListView listTimeline;
	static final String TAG = "ResultsActivity";
	private List<Tweet>listaTweets;
	/**
	 * Static, so every instance of this activity in the process shares it. Nothing here sets it
	 * back to true, so the extra actualizar in onCreate runs for the first instance only.
	 */
	private static boolean init = true;
	private EditText editTextTweet;
	/**
	 * Characters left for the draft. It stays 0 until the text first changes, so an untouched
	 * field passes the send check.
	 */
	private int numcharacterTweet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("----ResultsActivity-----");
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline2);
		getActionBar().setTitle(R.string.searchresults);
		listTimeline = (ListView) findViewById(R.id.listTimeline);
		
		listaTweets =new ArrayList<Tweet>();
		
		// getExtras() returns null for an intent with no extras, so this screen must be started
		// with a bundle that holds "text".
		String text = getIntent().getExtras().getString("text");
		// Must run before the adapter is built, since it fills both ids and listaTweets and the
		// adapter takes them as they are. If the search fails, both are left empty.
		recuperarListadoDeTweetseIDs(text);
		
		adapter = new TweetDetailAdapter(this, ids, listaTweets);
		listTimeline.setAdapter(adapter);
		listTimeline.setClickable(true);
		
		ImageButton botonMandarTweet = (ImageButton) findViewById(R.id.sendTweetButton);
		editTextTweet=(EditText) findViewById(R.id.editTextTweet);
		final TextView characterCount =(TextView) findViewById(R.id.characterCount);
		
		editTextTweet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the newtweet placeholder is cleared, never a draft.
				if (editTextTweet.getText().toString().equals(getString(R.string.newtweet)))
					editTextTweet.setText("");


			}
		});
		editTextTweet.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Example: if getTweetLength returns 150, longitud is -10, the counter shows -10,
				// and the next press of send shows the maxlengthtweet alert instead of posting.
				// Unlike the timeline screen, the placeholder text is counted here too.
				int longitud = 140-getTweetLength(editTextTweet.getText().toString());

				characterCount.setText(""+longitud);
				numcharacterTweet=longitud;
				System.out.println("addTextChangedListener");

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

		});
		
		botonMandarTweet.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try{
					
					// Zero characters left is still allowed, so a draft whose length is exactly
					// 140 is posted.
					if (numcharacterTweet<0) {
						showSimpleAlert(R.string.maxlengthtweet);
					}
					else{
						hideKeyboard();
						showToast(R.string.updatestatus);
						sendTweet(sharedPreferences,editTextTweet.getText().toString());
					}
				}catch(Exception e){
					// Any exception from sendTweet, including a failed updateStatus, ends up here
					// and its message is shown in a long toast. The draft is kept, because the
					// field is cleared only after a post succeeds.
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		
		
		
		// Searches a second time right after the search above. This replaces ids, listaTweets and
		// the adapter built earlier in this method.
		if (init){ actualizar(); init=false; System.out.println("....Actualizar....");}
		System.out.println("....ResultsActivity:onCreate....");
	}
	
	
	/**
	 * Runs the search on the calling thread and asks for up to 101 results. It fills listaTweets
	 * and ids in the same order, so ids[i] is the id of listaTweets.get(i). On a TwitterException
	 * it is logged and ids is left empty.
	 */
	public void recuperarListadoDeTweetseIDs(String text) {

		Query query = new Query(text);
		query.count(101);
		try {
			QueryResult result = twitter.search(query);
			int indice = 0;
			// The array is sized from the result before the loop, so indice runs from 0 to size
			// minus 1 with no resizing.
			ids = new String[result.getTweets().size()];
			for (Status tweet : result.getTweets()) {
				Tweet t = new Tweet();
				t.setId(tweet.getId());
				// Stores the creation time as epoch milliseconds written as a string.
				t.setCreatedAt(tweet.getCreatedAt().getTime() + "");
				t.setText(tweet.getText());
				t.setUser("@" + tweet.getUser().getScreenName());
				t.setName(tweet.getUser().getName());
				t.setRt(tweet.isRetweetedByMe());
				t.setFav(tweet.isFavorited());
				t.setProfileimage(tweet.getUser().getProfileImageURL());
				listaTweets.add(t);
				ids[indice] = tweet.getId() + "";
				indice++;

				System.out.println("@" + tweet.getUser().getScreenName() + ":" + tweet.getText());
			}
		} catch (TwitterException e) {
			ids = new String[0];
			e.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for any item not listed below, so the framework's default handling receives
		// those items.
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
	
	/**
	 * Runs on the click thread. updateStatus posts the message, then EnvironmentRules is notified.
	 * Clearing the field fires the text watcher, which resets the counter, and actualizar runs the
	 * search again. When offline, nothing is posted and the draft stays in the field.
	 */
	public void sendTweet(SharedPreferences prefs, String msg) throws Exception {

		if(isOnline()){
			twitter.updateStatus(msg);
			EnvironmentRules.notifyNewPost();
			editTextTweet.setText("");
			actualizar();
			showToast(R.string.updatestatus2);
		}else{
			showSimpleAlert(R.string.online);
		}
	}

	@Override
	public void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
		System.out.println("onResume..... MyTweetsActivity");

	}
	
	
	
	// Searches again for the same text and shows the new results.
	public void actualizar(){
		// A new list is needed because recuperarListadoDeTweetseIDs only appends. Reusing the old
		// list would show each earlier tweet again beside a fresh ids array.
		listaTweets = new ArrayList<Tweet>();
		recuperarListadoDeTweetseIDs(getIntent().getExtras().getString("text"));
		// The adapter is rebuilt rather than updated, because ids and listaTweets are now
		// different objects from those the old adapter holds.
		adapter = new TweetDetailAdapter(this, ids, listaTweets);
		listTimeline.setAdapter(adapter);
	}
	void hideKeyboard() {
		InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard no matter how it was opened.
		inputMethodManager.hideSoftInputFromWindow(editTextTweet.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		InterfaceManager.pauseInterface();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tells InterfaceManager first, then opens TimelineActivity. The key still goes on to
			// the default handling below.
			InterfaceManager.getSharedInstance().backActivityEvent();
			Intent intent = new Intent();
			intent.setClass(this, TimelineActivity.class);
			startActivity(intent);

		}
		
		return super.onKeyDown(keyCode, event);
	}
}
