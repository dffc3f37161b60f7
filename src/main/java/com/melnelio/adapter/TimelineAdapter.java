/*
 * Binds timeline tweets from a Cursor into row_tweet2 rows, as a SimpleCursorAdapter whose
 * bindView rewrites the mapped columns with formatted values. The status is parsed as HTML with a
 * TweetTagHandler. The profile picture is requested through an ImageLoader only when the row's
 * recorded tweet id changes, and a corner icon reflects the rt and fav flags. Rows are inflated
 * once in newView with a ViewHolder in their tag and rebound when recycled. The context must be an
 * Activity, since the constructor casts it and both the tag handler and the link span use it.
 */
package com.melnelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.melnelio.cache.ImageLoader;
import com.melnelio.twitter.AppSettings;
import com.melnelio.twitter.R;
import com.melnelio.util.TweetTagHandler;

import java.util.ArrayList;

public class TimelineAdapter extends SimpleCursorAdapter {
	
	private ImageLoader imgLoader; 
	
	private Activity activity;
	
	private ArrayList<String> htmlUrls;

	/**
	 * Cached child views of one row; tweetId is the tweet whose picture was last requested for
	 * this row, or -1 when none.
	 */
	private static class ViewHolder {
        TextView nameTextView;
        TextView userTextView;
        TextView textCreatedAt;
        TextView tweetText;
        long tweetId = -1;
        ImageView picture;
        LinearLayout rowLayout;
        ImageView rtfav;
    }
    /**
     * Paired by index with to, so super.bindView fills textCreatedAt, textName, textUser and
     * textText before bindView overwrites them.
     */
    static final String[] from = {"created_at","name", "user", "status"};
    static final int[] to = { R.id.textCreatedAt, R.id.textName, R.id.textUser, R.id.textText};
 
    private final Bitmap mPlaceHolderBitmap;
   
    public TimelineAdapter(Context context, Cursor c) {
		super(context, R.layout.row_tweet2, c, from, to);
		mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(),
	                R.drawable.default_profile);
		
		imgLoader = new ImageLoader(context);
		
		// A context that is not an Activity makes this cast throw ClassCastException.
		activity = (Activity) context;
		
		htmlUrls = new ArrayList<String>();
		
		
	}
	
   
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_tweet2, null);
        createHolder(view,context);
        return view;
    }

    private void createHolder(View view,Context context) {
        ViewHolder holder = new ViewHolder();
        setHolderFields(view, holder,context);
        view.setTag(holder);
    }
    
    private void setHolderFields(View row, ViewHolder holder,Context context) {
    	 
    	holder.nameTextView = (TextView)row.findViewById(R.id.textName );
        holder.userTextView = (TextView)row.findViewById(R.id.textUser);
        holder.textCreatedAt = (TextView)row.findViewById(R.id.textCreatedAt);
        holder.tweetText = (TextView)row.findViewById(R.id.textText);
        holder.picture = (ImageView) row.findViewById(R.id.imageView1);
        holder.rowLayout = (LinearLayout) row.findViewById(R.id.rowLayout);
        holder.rtfav = (ImageView)row.findViewById(R.id.imageViewRTFav);
        
    }
    
    /**
     * Sets the name's text size in sp from the app's status size setting: Medium gives 16, Large
     * 20 and ExtraLarge 25, and any other setting leaves the size unchanged. Only the name view is
     * resized; the status text keeps its size.
     */
    public void modificarTamanioFuente(ViewHolder holder, Context cont){
    	
    	 SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(cont);
     	 p.getString("tamFont", null);
     	
     	if( AppSettings.get().getCurrentStatusSize()==AppSettings.StatusSize.Medium){
     		holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
     	}

     	else if( AppSettings.get().getCurrentStatusSize()==AppSettings.StatusSize.Large){
     		holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
     	}
     	else if( AppSettings.get().getCurrentStatusSize()==AppSettings.StatusSize.ExtraLarge){
     		holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
     	}

    }
    
	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		super.bindView(row, context, cursor);
        ViewHolder holder = (ViewHolder) row.getTag();
        
        // The cursor must provide _id, name, user, created_at, status, image, rt and fav columns.
        long tweetId = cursor.getLong(cursor.getColumnIndex("_id"));
        
        // A null name or user keeps the text that super.bindView already set.
        if(cursor.getString(cursor.getColumnIndex("name"))!= null)
        	holder.nameTextView.setText(cursor.getString(cursor.getColumnIndex("name")));
        
        if(cursor.getString(cursor.getColumnIndex("user"))!= null)
        	holder.userTextView.setText(cursor.getString(cursor.getColumnIndex("user")));
        
        // created_at is a millisecond timestamp, shown relative to now.
        long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        holder.textCreatedAt.setText(DateUtils.getRelativeTimeSpanString(createdAt));
        
       
        
        // The status column holds HTML: Html.fromHtml turns it into styled text and passes any
        // tags it does not handle to TweetTagHandler.
        String statustxt = cursor.getString(cursor.getColumnIndex("status"));
        
        holder.tweetText.setText(new SpannableString(Html.fromHtml(statustxt, null, new TweetTagHandler(activity))));
        
        ((ViewGroup)row).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
       
        if(!cursor.isNull(cursor.getColumnIndex("image"))) {
        	// Example: a row reused from tweet 12 for tweet 30 shows the placeholder, records 30
        	// and requests the new picture; a later rebind for tweet 30 skips the request.
        	if (holder.tweetId == -1 || holder.tweetId != tweetId) {
        		holder.picture.setImageResource(R.drawable.default_profile);
         
	            holder.tweetId = tweetId;
	             
	            String image_url = cursor.getString(cursor.getColumnIndex("image"));
	            imgLoader.DisplayImage(image_url, R.drawable.default_profile, holder.picture,true);
        	}
        	
        }
        else{
        	
        	// With no image the placeholder is shown and tweetId is reset to -1, so the next tweet
        	// that has an image always gets a request.
        	holder.picture.setImageResource(R.drawable.default_profile);
        	holder.tweetId = -1;
        }
	        
        // rt and fav are stored as strings and compared with "1". The combined case is tested
        // first because the single-flag branches would otherwise take it; for example, rt "1" with
        // fav "0" shows ic_dogear_rt.
        if(cursor.getString(cursor.getColumnIndex("rt")).equals("1") && cursor.getString(cursor.getColumnIndex("fav")).equals("1")){
        	holder.rtfav.setImageResource(R.drawable.ic_dogear_both);
        }
        
        else if(cursor.getString(cursor.getColumnIndex("rt")).equals("1")){
        	holder.rtfav.setImageResource(R.drawable.ic_dogear_rt);
        }
        
        else if(cursor.getString(cursor.getColumnIndex("fav")).equals("1")){
        	holder.rtfav.setImageResource(R.drawable.ic_dogear_fave);
        }
        
        else{
        	
        	holder.rtfav.setImageResource(R.drawable.ic_dogear_none);
        }

	}
	
	/**
	 * Clickable span that, when tapped, opens its URL through an ACTION_VIEW intent started from
	 * the adapter's activity, so the system picks the app that handles the link.
	 */
	private class InternalURLSpan extends ClickableSpan {
	       String url;
	 
	       public InternalURLSpan(String url){
	           this.url = url;
	       }
	 
	       @Override
	       public void onClick(View widget) {
	           
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            activity.startActivity(intent);
	       }
	  }

}
