/*
 * Holds one shared twitter4j client in a static field for callers.
 */
package com.melnelio.db;

import twitter4j.Twitter;

public class GetValuesTwitter {

	public static Twitter twitter;
}
