/*
 * Robolectric tests of signing in, of a later start with a stored token, and of log out. signIn
 * drives the whole login path: it taps the welcome button, fills the form and starts the login,
 * then acts as the browser. It fetches over HTTP the page the WebView was given, checks the form
 * fields, posts the credentials itself to /oauth/authenticate and hands the redirect's Location
 * back to the WebView client. The tokens preferences show whether an oauth_token was stored, and
 * GetValuesTwitter.twitter shows whether a client is still held.
 */
package com.melnelio.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnelio.db.GetValuesTwitter;
import com.melnelio.service.TwitterService;
import com.melnelio.twitter.activities.MainActivity;
import com.melnelio.twitter.activities.TimelineActivity;
import com.melnelio.twitter.activities.TutorialActivity;
import com.melnelio.twitter.activities.TwitterAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signing in from the welcome, its mistakes, the next start with a stored token, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** Types the user name and password on the login form, then plays the browser; returns the next screen. */
	static Activity signIn(String user, String password) throws Exception {
		MainActivity main = App.launch();
		main.findViewById(R.id.new_account_twitter_button).performClick();
		TwitterAuthActivity auth = App.follow();
		((EditText) auth.findViewById(R.id.userfield)).setText(user);
		((EditText) auth.findViewById(R.id.passwordfield)).setText(password);
		// startLogin runs inside App.onDevice, and App.idle then runs what it posted, so the
		// WebView has its sign-in page URL when this block returns.
		App.onDevice(() -> {
			auth.startLogin(null);
			App.idle();
			return null;
		});
		WebView webView = auth.findViewById(R.id.twitter_auth_signin_webview);
		String page = shadowOf(webView).getLastLoadedUrl();
		// The WebView shadow renders nothing, so the page is fetched here over HttpURLConnection
		// to get the form and its oauth_token.
		HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
		String html = read(get.getInputStream());
		assertTrue(html.contains("id=\"oauth_form\"") && html.contains("id=\"username_or_email\"") && html.contains("id=\"password\""));
		// On the first finished load of the form page the client submits the form itself through a
		// javascript: URL.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
		assertEquals("javascript:document.getElementById('oauth_form').submit()", shadowOf(webView).getLastLoadedUrl());
		// A page shown after the form was sent (wrong credentials) is left to the user.
		webView.loadUrl(page);
		// The same page finished a second time must not trigger a second submit.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
		// The last URL is still the page, so no second javascript: load was issued.
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		// Takes the request token from the hidden input; the pattern expects name before value in
		// the tag.
		Matcher token = Pattern.compile("name=\"oauth_token\" value=\"([^\"]*)\"").matcher(html);
		assertTrue(token.find());
		// Resolved against the page URL, so the post goes to the same scheme, host and port as the
		// page.
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(page), "/oauth/authenticate").openConnection();
		// Redirects are not followed, so the 302 and its Location header stay available to hand to
		// the app.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// Form body with the session[...] field names percent-encoded and the user and
			// password URL-encoded; an empty user is sent as an empty value.
			out.write(("oauth_token=" + token.group(1) + "&session%5Busername_or_email%5D=" + URLEncoder.encode(user, "UTF-8")
					+ "&session%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(302, post.getResponseCode());
		return App.onDevice(() -> {
			// The client handles the callback URL from Location, and the screen it starts is
			// returned: the tutorial on success and the welcome on failure, as the tests check.
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, post.getHeaderField("Location"));
			return App.follow();
		});
	}

	/**
	 * Reads the whole stream and decodes it as UTF-8.
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	static SharedPreferences tokens() {
		// Token store under ConsumerKeyConstants.PREFERENCE_NAME; an absent oauth_token means no
		// user is signed in.
		return App.context().getSharedPreferences(ConsumerKeyConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void signInOpensTutorialThenTimelineAsThatUser() throws Exception {
		TutorialActivity tutorial = (TutorialActivity) signIn("ana", "secret");
		assertNotNull(tokens().getString("oauth_token", null));
		// Accepting the tutorial starts the TwitterService first and then opens the timeline.
		tutorial.findViewById(R.id.acceptBtn).performClick();
		assertEquals(TwitterService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		TimelineActivity timeline = App.follow();
		// The shared client answers as ana, so the stored token belongs to the user who signed in.
		assertEquals("ana", GetValuesTwitter.twitter.verifyCredentials().getScreenName());
		assertEquals(timeline.getString(R.string.timeline), timeline.getActionBar().getTitle());
	}

	@Test
	public void emptyUserNameAndBackReturnToWelcomeWithoutToken() throws Exception {
		// An empty user name ends back on the welcome screen with the error toast and no token.
		Activity after = signIn("", "secret");
		assertEquals(MainActivity.class, after.getClass());
		assertEquals(after.getString(R.string.errorauthtwitter), ShadowToast.getTextOfLatestToast());
		assertNull(tokens().getString("oauth_token", null));

		after.findViewById(R.id.new_account_twitter_button).performClick();
		Activity auth = App.follow();
		// The toast history is cleared so that the toast checked next can only come from pressing
		// back on the login screen.
		ShadowToast.reset();
		assertEquals(MainActivity.class, App.back().getClass());
		assertEquals(auth.getString(R.string.errorauthtwitter), ShadowToast.getTextOfLatestToast());
		assertNull(tokens().getString("oauth_token", null));
	}

	@Test
	public void storedTokenOpensTimelineAndPostsAsThatUser() throws Exception {
		App.signedInAs("bea");
		TimelineActivity timeline = App.launch();
		((EditText) timeline.findViewById(R.id.editTextTweet)).setText("hello from the next start");
		timeline.findViewById(R.id.sendTweetButton).performClick();
		ListView list = timeline.findViewById(R.id.listTimeline);
		// The posted tweet is row 0 and is written as @bea, so posting used the stored token.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("@bea", ((TextView) row.findViewById(R.id.textUser)).getText().toString());
		assertEquals("hello from the next start", ((TextView) row.findViewById(R.id.textText)).getText().toString());
	}

	@Test
	public void logOutForgetsTokensAndShowsWelcome() throws Exception {
		App.signedInAs("cai");
		TimelineActivity timeline = App.launch();
		assertNotNull(GetValuesTwitter.twitter);
		shadowOf(timeline).clickMenuItem(R.id.menu_logout);
		MainActivity main = App.follow();
		assertNull(tokens().getString("oauth_token", null));
		assertNull(GetValuesTwitter.twitter);
		assertNotNull(main.findViewById(R.id.new_account_twitter_button));
		// A new launch after log out opens the welcome again, since no token is left.
		assertEquals(MainActivity.class, App.launch().getClass());
	}
}
