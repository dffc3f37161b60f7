/*
 * Signs a user in to Twitter by OAuth inside the app and stores the resulting access token in
 * private preferences. onCreate reaches askOAuth, which first shows the login form; startLogin
 * keeps the typed credentials and runs GetRequestTokenTask, whose success calls askOAuth again to
 * load the sign-in page in a WebView that fills and submits the form itself. When the page
 * redirects to the callback URL, its verifier goes to GetAccessTokenTask, which saves token and
 * secret and opens TutorialActivity. The static requestToken and twitter link the two tasks, and a
 * failed task or a back press goes through volverAMain to MainActivity.
 */
package com.melnelio.twitter.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.ConsumerKeyConstants;
import com.melnelio.twitter.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthActivity extends Activity {
	EditText userField;
	EditText passwordField;

	private WebView webview;
	/**
	 * Set by GetRequestTokenTask and read by askOAuth and GetAccessTokenTask; being static, it
	 * outlives this instance until onCreate or cargarTutorial clears it.
	 */
	private static RequestToken requestToken;
	/**
	 * Built with the consumer settings by GetRequestTokenTask; GetAccessTokenTask must reuse this
	 * same instance to trade the verifier.
	 */
	private static Twitter twitter;
	private static SharedPreferences mSharedPreferences;
	/**
	 * Stays null until startLogin runs; askOAuth uses it to choose between the login form and the
	 * web sign-in.
	 */
	private String userFromField = null;
	private String passwordFromField = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		InterfaceManager.initializeActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		webview = null;
		// A token left from an earlier attempt is dropped, so each new screen starts a fresh
		// sign-in.
		requestToken = null;
		mSharedPreferences = getSharedPreferences(
				ConsumerKeyConstants.PREFERENCE_NAME, MODE_PRIVATE);
		getActionBar().setTitle(R.string.authorize_twitter_account);
		// With userFromField still null at this point, this call only shows the login form.
		askOAuth();
	}
	@Override
	protected void onResume() {
		InterfaceManager.resumeInterface(this);
		super.onResume();
		if (isConnected()) {
			// Reads the token and secret saved by GetAccessTokenTask; an empty string is used for
			// a missing key.
			String oauthAccessToken = mSharedPreferences.getString(
					"oauth_token", "");
			String oAuthAccessTokenSecret = mSharedPreferences.getString(
					"oauth_token_secret", "");

			ConfigurationBuilder confbuilder = new ConfigurationBuilder()
					.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
					.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
					.setOAuthAccessToken(oauthAccessToken)
					.setIncludeEntitiesEnabled(true)
					.setOAuthAccessTokenSecret(oAuthAccessTokenSecret);
			confbuilder.build();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult");
	}
	// verifies if the account was previously authenticated
	private boolean isConnected() {
		// The null default tells an absent key apart from a stored one, so even an empty stored
		// token counts as connected.
		return mSharedPreferences.getString("oauth_token", null) != null;
	}
	// escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}
	// opens the sign-in page of the request token GetRequestTokenTask got
	private void askOAuth() {
		// The first call, from onCreate, finds no credentials and shows the form; the call from
		// GetRequestTokenTask.onPostExecute finds them and opens the web sign-in.
		if (userFromField != null) {
			try {
				setContentView(R.layout.twitter_auth_signin);
				webview = (WebView) findViewById(R.id.twitter_auth_signin_webview);
				webview.setWebChromeClient(new WebChromeClient());
				// JavaScript is needed because onPageFinished fills and submits the form through
				// javascript: URLs.
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						System.out.println("shouldOverrideUrlLoading");
						String twitterOauthCallback = "twittercontexto";
						// The callback URL passed to getOAuthRequestToken contains this text;
						// returning true keeps the WebView from loading it and hands the verifier
						// to GetAccessTokenTask instead.
						if (url.contains(twitterOauthCallback)) {
							Uri uri = Uri.parse(url);
							String oauth_verifier = uri.getQueryParameter("oauth_verifier");
							new GetAccessTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oauth_verifier);
							return true;
						}
						return false;
					}
					// A new client is made on each askOAuth call, so each sign-in attempt starts
					// with the flag cleared.
					private boolean formSent = false;
					@Override
					public void onPageFinished(WebView oView, String url) {
						super.onPageFinished(oView, url);
						// Runs after the first finished page only, the sign-in form: a page shown
						// after it (wrong credentials) is left to the user. It fills in both fields
						// and submits the form, so the user needs no tap. Values go through escapeJs
						// because they sit inside single-quoted JavaScript strings.
						if (formSent) {
							return;
						}
						formSent = true;
						webview.loadUrl("javascript:document.getElementById('username_or_email').value='"
								+ escapeJs(userFromField) + "'");
						webview.loadUrl("javascript:document.getElementById('password').value='"
								+ escapeJs(passwordFromField) + "'");
						webview.loadUrl("javascript:document.getElementById('oauth_form').submit()");
					}
				});
				// Needs the requestToken that GetRequestTokenTask set; any exception in this block
				// is only printed and the current layout stays.
				webview.loadUrl(requestToken.getAuthenticationURL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showLoginForm();
		}
	}
	// **************************** Displaying interfaces
	// ******************************************
	void cargarLoading() {
		setContentView(R.layout.loading);
	}
	/**
	 * The request token is spent once the access token exists, so it is cleared before leaving for
	 * TutorialActivity.
	 */
	void cargarTutorial() {
		requestToken = null;
		finish();
		Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
		// Together with FLAG_ACTIVITY_NO_ANIMATION, the switch happens without a transition.
		overridePendingTransition(0, 0);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}
	void volverAMain() {
		// Clearing the credentials makes a later askOAuth show the login form again instead of
		// reopening the web sign-in.
		userFromField = null;
		passwordFromField = null;
		showToast(R.string.errorauthtwitter);
		finish();
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		overridePendingTransition(0, 0);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}
	void showToast(int stringID) {
		Toast.makeText(getApplicationContext(), getString(stringID),Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onPause() {
		InterfaceManager.pauseInterface();
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// InterfaceManager hears of the back key first; the key still goes on to the default
			// handling.
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shows the login form
	 */
	private void showLoginForm() {
		setContentView(R.layout.login);
	}
	/**
	 * Starts the OAuth authentication
	 * 
	 * @param view
	 *            the view that was clicked
	 */
	public void startLogin(View view) {
		// Must run while the login layout is shown, since both fields are looked up in it.
		userField = (EditText) findViewById(R.id.userfield);
		passwordField = (EditText) findViewById(R.id.passwordfield);
		userFromField = userField.getText().toString();
		passwordFromField = passwordField.getText().toString();
		// AsyncTask's serial executor is held by the noise sensor's listening loop.
		new GetRequestTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public void onBackPressed() {
		// Back leaves through the same path as a failed sign-in, error toast included.
		volverAMain();
	}
	/**
	 * Request a Twitter request token, off the UI thread; without one the user goes back to
	 * MainActivity.
	 * 
	 */
	private class GetRequestTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setContentView(R.layout.loading);
		}
		@Override
		protected String doInBackground(Void... params) {
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			confbuilder
					.setOAuthConsumerKey("YOUR_CONSUMER_KEY");
			confbuilder
					.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
			confbuilder.setIncludeEntitiesEnabled(true);
			Configuration conf = confbuilder.build();
			// Kept statically so GetAccessTokenTask uses the instance that issued the request
			// token.
			twitter = new TwitterFactory(conf).getInstance();
			try {
				// The callback's host is the text that shouldOverrideUrlLoading watches for.
				requestToken = twitter
						.getOAuthRequestToken("oauth://twittercontexto");
				// Only null-ness matters to onPostExecute: an empty string means success, null
				// means failure.
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				askOAuth();
			} else {
				volverAMain();
			}
		}
	}
	/**
	 * Trades the verifier for the access token, off the UI thread, and stores it; without one the
	 * user goes back to MainActivity.
	 */
	private class GetAccessTokenTask extends AsyncTask<String, Void, AccessToken> {
		@Override
		protected AccessToken doInBackground(String... oauth_verifier) {
			try {
				// The single verifier comes from the callback URL's oauth_verifier query
				// parameter.
				return twitter.getOAuthAccessToken(requestToken, oauth_verifier[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(AccessToken accessToken) {
			if (accessToken == null) {
				volverAMain();
				return;
			}
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString("oauth_token",	accessToken.getToken());
			editor.putString("oauth_token_secret", accessToken.getTokenSecret());
			// commit writes synchronously, so isConnected finds the token before TutorialActivity
			// starts.
			editor.commit();
			cargarTutorial();
		}
	}
}
