package com.melnelio.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for tweet texts parsed with Html.fromHtml. Tweets hold no markup of their own, so a
 * tag Html does not know is dropped and its text kept as plain text.
 */
public class TweetTagHandler implements Html.TagHandler {

	public TweetTagHandler(Activity activity) {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
