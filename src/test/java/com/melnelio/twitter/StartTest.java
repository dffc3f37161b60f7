/*
 * Launches the app as a new user, prints the screen's class, title and visible texts, and checks
 * that the launcher screen is MainActivity with a Sign in with Twitter button. texts walks the
 * view tree depth first and writes each shown, non-empty TextView on its own line, with buttons in
 * square brackets.
 */
package com.melnelio.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnelio.twitter.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity, the manifest's launcher, shows the welcome to a new user. Run alone
 * (README), it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsWelcome() throws Exception {
		Activity screen = App.launch();
		String shown = screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"\n" + texts(screen.getWindow().getDecorView());
		System.out.println(shown);
		assertEquals(MainActivity.class, screen.getClass());
		// The failure message is the whole printed screen.
		assertTrue(shown, shown.contains("[Sign in with Twitter]"));
	}

	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// isShown is false for a view that is hidden itself or sits under a hidden parent, so only
		// visible text is printed.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString();
			out.append(view instanceof android.widget.Button ? "[" + text + "]" : text).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
