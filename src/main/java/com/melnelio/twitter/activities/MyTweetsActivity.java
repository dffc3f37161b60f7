/*
 * Lists the rows of DbHelper.TABLE_TWEETS through MyTweetsAdapter and ties the screen to
 * InterfaceManager: set up before super.onCreate, resumed and paused with the activity, and told
 * of back presses.
 */
package com.melnelio.twitter.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.melnelio.adapter.MyTweetsAdapter;
import com.melnelio.db.DbHelper;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

/**
 * The user's own tweets, newest first, as TwitterService stores them in the mistweets table.
 */
public class MyTweetsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so whatever it sets on the activity is in
		// place before the layout is inflated.
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		getActionBar().setTitle(R.string.mytweets);
		ListView listTimeline = (ListView) findViewById(R.id.listTimeline);
		// Queries the database the base class opened; null columns select every column.
		listTimeline.setAdapter(new MyTweetsAdapter(this, dbtimeline.query(DbHelper.TABLE_TWEETS, null,
				null, null, null, null, DbHelper.C_CREATED_AT + " DESC")));
	}

	@Override
	public void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		InterfaceManager.pauseInterface();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reported before the default handling, which then closes the screen.
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
}
