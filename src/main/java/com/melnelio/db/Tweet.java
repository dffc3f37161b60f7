/*
 * A plain data holder for one tweet, filled through its setters and read through its getters; it
 * holds no logic and checks nothing, so each field keeps whatever was last set, with null strings,
 * a zero id and false flags until then.
 */
package com.melnelio.db;

/**
 * One tweet as the detail and search screens show it. createdAt holds epoch milliseconds as text.
 */
public class Tweet {

	/**
	 * A primitive, so a tweet whose id was never set reads 0 rather than null.
	 */
	private long id;
	private String createdAt;
	private String text;
	private String user;
	private String name;
	private String profileimage;
	/**
	 * rt and fav stay false until set, so an unset flag cannot be told apart from a false one.
	 */
	private boolean rt;
	private boolean fav;
	private String mentions;
	private String media;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfileimage() {
		return profileimage;
	}

	public void setProfileimage(String profileimage) {
		this.profileimage = profileimage;
	}

	public boolean isRt() {
		return rt;
	}

	public void setRt(boolean rt) {
		this.rt = rt;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getMentions() {
		return mentions;
	}

	public void setMentions(String mentions) {
		this.mentions = mentions;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}
}
