package com.melnelio.twitter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnelio.environment.EnvironmentManager;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.service.TwitterService;
import com.melnelio.twitter.ConsumerKeyConstants;
import com.melnelio.twitter.R;

/**
 * The start. It creates the environment manager the screens adapt through, then opens the
 * timeline when a token is stored, else shows the welcome that leads to the sign-in.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EnvironmentManager.getSharedInstance(getApplicationContext());
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		if (getSharedPreferences(ConsumerKeyConstants.PREFERENCE_NAME, MODE_PRIVATE)
				.getString("oauth_token", null) != null) {
			startService(new Intent(this, TwitterService.class));
			startActivity(new Intent(this, TimelineActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.new_account);
		findViewById(R.id.new_account_twitter_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, TwitterAuthActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		InterfaceManager.pauseInterface();
		super.onPause();
	}
}
