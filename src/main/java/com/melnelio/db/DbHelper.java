/*
 * Keeps a local SQLite copy of tweets fetched through twitter4j in three tables: own tweets, a
 * timeline and mentions. Each save method turns one Status into ContentValues whose keys match the
 * columns onCreate declares. None of them writes anything, so a caller inserts the result into the
 * matching table. updateTweet later changes the retweet and favourite flags of a stored row, and
 * isTableExists lets onCreate skip tables that already exist.
 */
package com.melnelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.UserMentionEntity;

public class DbHelper extends SQLiteOpenHelper {
			
	
	public static final String TAG = "DbHelper";
	public static final String DB_NAME = "timeline.db";
	/**
	 * Raising this number makes the platform call onUpgrade on the next open, which drops every
	 * stored tweet; lowering it goes through onDowngrade, which does the same.
	 */
	public static final int DB_VERSION = 9;
	public static final String TABLE_TWEETS = "mistweets";
	public static final String TABLE_TIMELINE = "timeline";
	public static final String TABLE_TIMELINE_MENTIONS = "mentions";
	
	/**
	 * Holds the tweet's own id, so each row in every table is keyed by the status it came from.
	 */
	public static final String C_ID = BaseColumns._ID;
	public static final String C_TEXT = "status";
	public static final String C_NAME = "name";
	public static final String C_IMAGEPROFILEPATH = "image";
	public static final String C_CREATED_AT = "created_at";
	public static final String C_USER = "user";
	public static final String C_RT = "rt";
	public static final String C_FAV = "fav";
	public static final String C_USER_METIONS = "user_mention";
	public static final String C_MEDIA_ENTITIES = "media_entities";
	
	
	/**
	 * Used only by delete, which removes files through this context.
	 */
	Context context;
	
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// false is passed so the check runs on the database handed to this callback instead of
		// asking the helper to open one.
		if (!isTableExists(db, TABLE_TWEETS, false)) {
			// The own-tweets table has no rt or fav columns, and saveMisTweets never fills them.
			String sql = String.format(
					"CREATE table %s ( %s INTEGER NOT NULL PRIMARY KEY," +
							"%s INTEGER, %s TEXT, %s TEXT," +
							"%s TEXT, %s TEXT, %s TEXT, %s TEXT)",
							TABLE_TWEETS, C_ID, C_CREATED_AT, C_TEXT, C_USER, C_NAME, C_IMAGEPROFILEPATH, C_USER_METIONS, C_MEDIA_ENTITIES);
					db.execSQL(sql);
					System.out.println("-----NUEVA TABLA TWEETS -------");
		}
		
		if (!isTableExists(db, TABLE_TIMELINE, false)) {
			String sql = String.format(
					"CREATE table %s ( %s INTEGER NOT NULL PRIMARY KEY," +
							"%s INTEGER, %s TEXT, %s TEXT," +
							"%s TEXT, %s TEXT,%s TEXT,%s TEXT, %s TEXT," +
							" %s TEXT)",
							TABLE_TIMELINE, C_ID, C_CREATED_AT, C_TEXT, C_USER,
							C_NAME, C_IMAGEPROFILEPATH, C_RT, C_FAV, C_USER_METIONS, C_MEDIA_ENTITIES);
					db.execSQL(sql);
					System.out.println("-----NUEVA TABLA TIMELINE -------");
		}
		
		if (!isTableExists(db, TABLE_TIMELINE_MENTIONS, false)) {
			String sql = String.format(
					"CREATE table %s ( %s INTEGER NOT NULL PRIMARY KEY," +
							"%s INTEGER, %s TEXT, %s TEXT," +
							"%s TEXT, %s TEXT,%s TEXT,%s TEXT,%s TEXT," +
							" %s TEXT)",
							TABLE_TIMELINE_MENTIONS, C_ID, C_CREATED_AT, C_TEXT, C_USER,
							C_NAME, C_IMAGEPROFILEPATH, C_RT, C_FAV, C_USER_METIONS, C_MEDIA_ENTITIES);
					db.execSQL(sql);
					System.out.println("-----NUEVA TABLA TIMELINEMENTIONS -------");
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, String.format("onUpgrade from %s to %s", oldVersion, newVersion));
		// Every upgrade discards all stored tweets whatever oldVersion is, then creates the
		// tables anew in the open database.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TWEETS + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMELINE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMELINE_MENTIONS + ";");
		onCreate(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade already ends with onCreate, so this second call finds all three tables present
		// and creates nothing.
		onUpgrade(db, oldVersion, newVersion);
		onCreate(db);
	}
	
	/**
	 * Builds, without writing, the row for TABLE_TWEETS; created_at is the creation time in epoch
	 * milliseconds, and the text is stored as received, with links not expanded.
	 */
	public ContentValues saveMisTweets(Status status) {
		
		ContentValues ret = new ContentValues();
		ret.put(C_ID, status.getId());
		ret.put(C_CREATED_AT, status.getCreatedAt().getTime());
		ret.put(C_TEXT, status.getText());
		ret.put(C_USER, "@"+status.getUser().getScreenName());
		ret.put(C_NAME, status.getUser().getName());
		ret.put(C_IMAGEPROFILEPATH, status.getUser().getProfileImageURL());
		UserMentionEntity[] meciones = status.getUserMentionEntities();
		// The mention list starts with the author, then each mentioned user, every name followed
		// by a space: author x mentioning y and z gives "@x @y @z ".
		String txtMentions = "@"+status.getUser().getScreenName()+" ";
		for(UserMentionEntity mencion : meciones){
			txtMentions = txtMentions +"@"+mencion.getScreenName()+" ";
		}
		if (txtMentions!= null) {
			ret.put(C_USER_METIONS, txtMentions);
		}
		else
			ret.put(C_USER_METIONS, "");
		MediaEntity[] imagenes = status.getMediaEntities();
		
		// Only the first media URL is kept; with no media the key is absent, so the column is left
		// unset on insert.
		if (imagenes!= null && imagenes.length>0) {
			ret.put(C_MEDIA_ENTITIES, imagenes[0].getMediaURL());
		}
		
		return ret;
	}
	
	/**
	 * Same values as saveMisTweets plus the rt and fav flags, and the text has its short links
	 * replaced by addURL.
	 */
	public ContentValues saveTimeline(Status status) { 
		
		ContentValues ret = new ContentValues();
		ret.put(C_ID, status.getId());
		ret.put(C_CREATED_AT, status.getCreatedAt().getTime());
		ret.put(C_TEXT, addURL(status));
		ret.put(C_USER, "@"+status.getUser().getScreenName());
		ret.put(C_NAME, status.getUser().getName());
		// rt holds whether the signed-in account retweeted the status, fav whether it favourited
		// it; both booleans go into TEXT columns.
		ret.put(C_RT, status.isRetweetedByMe());
		ret.put(C_FAV, status.isFavorited());
		ret.put(C_IMAGEPROFILEPATH, status.getUser().getProfileImageURL());
		
		UserMentionEntity[] meciones = status.getUserMentionEntities();
		String txtMentions = "@"+status.getUser().getScreenName()+" ";
		for(UserMentionEntity mencion : meciones){
			txtMentions = txtMentions +"@"+mencion.getScreenName()+" ";
		}
		if (txtMentions!= null) {
			ret.put(C_USER_METIONS, txtMentions);
		}
		else
			ret.put(C_USER_METIONS, "");
		
		MediaEntity[] imagenes = status.getMediaEntities();
		if (imagenes!= null && imagenes.length>0) {
			ret.put(C_MEDIA_ENTITIES, imagenes[0].getMediaURL());
		}
		
		return ret;
	}
	
	/**
	 * Builds exactly the same values as saveTimeline; its keys match the columns of
	 * TABLE_TIMELINE_MENTIONS.
	 */
	public ContentValues saveMentions(Status status) { 
		
		ContentValues ret = new ContentValues();
		ret.put(C_ID, status.getId());
		ret.put(C_CREATED_AT, status.getCreatedAt().getTime());
		ret.put(C_TEXT, addURL(status));
		ret.put(C_USER, "@"+status.getUser().getScreenName());
		ret.put(C_NAME, status.getUser().getName());
		ret.put(C_RT, status.isRetweetedByMe());
		ret.put(C_FAV, status.isFavorited());
		ret.put(C_IMAGEPROFILEPATH, status.getUser().getProfileImageURL());
		
		UserMentionEntity[] meciones = status.getUserMentionEntities();
		String txtMentions = "@"+status.getUser().getScreenName()+" ";
		for(UserMentionEntity mencion : meciones){
			txtMentions = txtMentions +"@"+mencion.getScreenName()+" ";
		}
		if (txtMentions!= null) {
			ret.put(C_USER_METIONS, txtMentions);
		}
		else
			ret.put(C_USER_METIONS, "");
		
		MediaEntity[] imagenes = status.getMediaEntities();
		if (imagenes!= null && imagenes.length>0) {
			ret.put(C_MEDIA_ENTITIES, imagenes[0].getMediaURL());
		}
		
		return ret;
	}
	
	// Replaces the shortened links in the tweet text with their expanded URLs
	public static String addURL(Status status){
		// Any exception returns the unchanged text.
		String rtdo = status.getText();
    	try {
			URLEntity[] urle = status.getURLEntities();
	    	for(URLEntity u: urle){
	    		
				// Prints each link's display form to standard output.
				System.out.println(u.getDisplayURL());
				
				// Each entity's own shortened link is replaced, wherever it stands in the text.
				rtdo = rtdo.replace(u.getURL(), u.getExpandedURL());
	    	}
    	}catch (Exception e) {
    		System.out.println("Error en addURL para:"+status.getText());
			e.printStackTrace();
			rtdo = status.getText();
		}
    	
    	return rtdo;
	}
	
	/**
	 * Removes a file from the app's private file storage through the stored context; returns false
	 * when no file was deleted.
	 */
	public boolean delete(String filename) {
		return this.context.deleteFile(filename);
	}
	
    /**
     * The rows of rowId in TABLE_TIMELINE and TABLE_TIMELINE_MENTIONS are changed; returns true
     * when at least one row matched rowId.
     */
    public boolean updateTweet(long rowId, boolean rt, boolean fav) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(C_RT, rt);
        args.put(C_FAV, fav);
        // Both tables are updated because the same tweet id can be stored in each; the two updates
        // select rows the same way, one with a bound argument, one with the id inlined.
        int mentions = db.update(TABLE_TIMELINE_MENTIONS, args, C_ID + " = ?", new String[] { String.valueOf(rowId) });
        // The counts are summed, so a tweet stored only in the timeline gives 1 + 0 and returns
        // true, while an id in neither table gives 0 and false.
        return db.update(TABLE_TIMELINE, args, C_ID + "="+rowId, null) + mentions > 0;
    }
	    
    /**
     * Looks in sqlite_master for an entry whose tbl_name equals tableName; any matching row means
     * true, none means false.
     */
    public boolean isTableExists(SQLiteDatabase mDatabase, String tableName, boolean openDb) {
        // With openDb true the passed handle is replaced: a null or closed one by
        // getReadableDatabase, and one that is not read-only is closed and requested again.
        if(openDb) {
            if(mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getReadableDatabase();
            }

            if(!mDatabase.isReadOnly()) {
                mDatabase.close();
                mDatabase = getReadableDatabase();
            }
        }
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tableName });
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
		
	
}
