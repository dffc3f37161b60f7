/*
 * Binds tweet rows from a Cursor into the row_tweet3 layout for a list. SimpleCursorAdapter first
 * copies the from columns into the matching to views, then bindView overwrites them with formatted
 * values and asks an ImageLoader for the profile picture. newView builds each row once and stores
 * a ViewHolder in its tag, and bindView reuses that holder every time the row is recycled.
 */
package com.melnelio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.melnelio.cache.ImageLoader;
import com.melnelio.twitter.R;

public class MyTweetsAdapter extends SimpleCursorAdapter {
	
	private ImageLoader imgLoader; 
	/**
	 * Caches a row's child views so binding avoids repeated findViewById calls; tweetId records
	 * which tweet's picture this row last requested, and -1 means none.
	 */
	private static class ViewHolder {
        TextView nameTextView;
        TextView userTextView;
        TextView textCreatedAt;
        TextView tweetText;
        long tweetId = -1;
        ImageView picture;
        LinearLayout rowLayout;
    }
    /**
     * Paired by index with to: created_at goes to textCreatedAt, name to textName, user to
     * textUser and status to textText.
     */
    static final String[] from = {"created_at","name", "user", "status"};
    static final int[] to = { R.id.textCreatedAt, R.id.textName, R.id.textUser, R.id.textText};
 
    private final Bitmap mPlaceHolderBitmap;
   
    public MyTweetsAdapter(Context context, Cursor c) {
		super(context, R.layout.row_tweet3, c, from, to);
		mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(),
	                R.drawable.default_profile);
		
		imgLoader = new ImageLoader(context);
		
	}
	
   
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_tweet3, null);
        createHolder(view);
        return view;
    }

    private void createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        setHolderFields(view, holder);
        view.setTag(holder);
    }

    private void setHolderFields(View row, ViewHolder holder) {
    	 
    	holder.nameTextView = (TextView)row.findViewById(R.id.textName );
        holder.userTextView = (TextView)row.findViewById(R.id.textUser);
        holder.textCreatedAt = (TextView)row.findViewById(R.id.textCreatedAt);
        holder.tweetText = (TextView)row.findViewById(R.id.textText);
        holder.picture = (ImageView) row.findViewById(R.id.imageView1);
        holder.rowLayout = (LinearLayout) row.findViewById(R.id.rowLayout);
        
    }
    
	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		// The parent call fills the mapped views first, and the lines below then replace or keep
		// that text.
		super.bindView(row, context, cursor);
        ViewHolder holder = (ViewHolder) row.getTag();
        
        // The cursor must provide the _id, name, user, created_at, status and image columns.
        long tweetId = cursor.getLong(cursor.getColumnIndex("_id"));
        
        // A null name or user leaves whatever super.bindView put in the view.
        if(cursor.getString(cursor.getColumnIndex("name"))!= null)
        	holder.nameTextView.setText(cursor.getString(cursor.getColumnIndex("name")));
        
        if(cursor.getString(cursor.getColumnIndex("user"))!= null)
        	holder.userTextView.setText(cursor.getString(cursor.getColumnIndex("user")));
        
        // created_at is read as a millisecond timestamp and shown relative to now, such as "5
        // minutes ago".
        long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        holder.textCreatedAt.setText(DateUtils.getRelativeTimeSpanString(createdAt));
        
        holder.tweetText.setText(cursor.getString(cursor.getColumnIndex("status")));
                
        if(!cursor.isNull(cursor.getColumnIndex("image"))) {
        	// A recycled row that showed tweet 7 and is now bound to tweet 9 gets the placeholder,
        	// records 9 and requests the new picture; binding tweet 9 again skips the request, so
        	// the picture is not reloaded.
        	if (holder.tweetId == -1 || holder.tweetId != tweetId) {
        		// The placeholder replaces the picture the recycled row showed for its earlier
        		// tweet before the new one is requested.
        		holder.picture.setImageResource(R.drawable.default_profile);
         
	            holder.tweetId = tweetId;
	             
	            String image_url = cursor.getString(cursor.getColumnIndex("image"));
	            imgLoader.DisplayImage(image_url, R.drawable.default_profile, holder.picture,true);
        	}
        	
        }
        else{
        	
        	// Without an image the row shows the placeholder and resets tweetId to -1, so the next
        	// tweet with an image always triggers a request.
        	holder.picture.setImageResource(R.drawable.default_profile);
        	holder.tweetId = -1;
        }
        
	}

}
