package com.melnelio.twitter;

/**
 * Names shared by the screens and the service that read the stored sign-in.
 */
public class ConsumerKeyConstants {

	/**
	 * Private preferences holding "oauth_token" and "oauth_token_secret".
	 */
	public static final String PREFERENCE_NAME = "twitter_oauth";
}
