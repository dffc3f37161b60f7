/*
 * A single step between sign-in and the timeline. Its done button starts TwitterService, then the
 * timeline, and finishes this screen so back from the timeline does not land here.
 * InterfaceManager is set up before super.onCreate and follows resume and pause.
 */
package com.melnelio.twitter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnelio.environment.InterfaceManager;
import com.melnelio.service.TwitterService;
import com.melnelio.twitter.R;

/**
 * Shown once after signing in. Its done button starts the background poll and opens the
 * timeline.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		getActionBar().setTitle(R.string.tutorial_title);
		findViewById(R.id.acceptBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startService(new Intent(TutorialActivity.this, TwitterService.class));
				startActivity(new Intent(TutorialActivity.this, TimelineActivity.class));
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
