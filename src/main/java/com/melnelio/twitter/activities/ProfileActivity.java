/*
 * Shows the signed-in user's profile, fetched with verifyCredentials during onCreate. Offline, it
 * shows an alert and leaves the layout's own texts; when the call fails it only logs, so the texts
 * stay as laid out as well. The picture goes through ImageLoader as a thumbnail, with the default
 * profile drawable shown until it arrives.
 */
package com.melnelio.twitter.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelio.cache.ImageLoader;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;

import twitter4j.TwitterException;
import twitter4j.User;

/**
 * The signed-in user's profile: picture, name, bio, location and counts, as the service has them.
 */
public class ProfileActivity extends BaseActivity {

	static final String TAG = "Profile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		getActionBar().setTitle(R.string.myprofile);
		if (isOnline()) {
			try {
				User user = twitter.verifyCredentials();
				// A new ImageLoader per screen; its memory cache is static, so a picture loaded on
				// another screen shows at once.
				new ImageLoader(this).DisplayImage(user.getProfileImageURL(), R.drawable.default_profile,
						(ImageView) findViewById(R.id.profileImage), true);
				setText(R.id.fullNameTextView, user.getName() + " @" + user.getScreenName());
				setText(R.id.bioTextView, user.getDescription());
				setText(R.id.location, user.getLocation());
				setText(R.id.tweetCount, getString(R.string.status_count, user.getStatusesCount()));
				// getFriendsCount is the number of accounts the user follows, hence the following
				// label.
				setText(R.id.followingCountLabel, getString(R.string.following_count, user.getFriendsCount()));
				setText(R.id.followersCountLabel, getString(R.string.friends_count, user.getFollowersCount()));
				setText(R.id.favorites_count, getString(R.string.favorites_count, user.getFavouritesCount()));
			} catch (TwitterException e) {
				Log.e(TAG, "Error en verifyCredentials:ProfileActivity " + e);
			}
		} else {
			showSimpleAlert(R.string.online);
		}
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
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
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
}
