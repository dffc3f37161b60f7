/*
 * Shows tweet details in a list whose items are tweet id strings, and resolves each id against a
 * separately held list of Tweet objects. getView inflates row_detailtweet only when no recycled
 * view is offered and caches its children in a ViewHolder. It then fills the name, user, linked
 * text, relative time, profile picture, rt/fav icon and an optional media image. update swaps the
 * id array and tweet list that getView reads and asks the list to refresh.
 */
package com.melnelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnelio.cache.ImageLoader;
import com.melnelio.db.Tweet;
import com.melnelio.twitter.R;

import java.util.List;

public class TweetDetailAdapter  extends ArrayAdapter<String> {
	
	private final Context context;
	/**
	 * Cached children of one row; spaceimagetweet and imagetweet hold the optional media picture.
	 */
	private static class ViewHolder {
		ImageView imagetweet;
        TextView nameTextView;
        TextView userTextView;
        TextView textCreatedAt;
        TextView tweetText;
        long tweetId = -1;
        ImageView picture;
        LinearLayout rowLayout;
        RelativeLayout spaceimagetweet;
        ImageView rtfav;
    }
	
	 private final Bitmap mPlaceHolderBitmap;
	 private ImageLoader imgLoader; 
	 
	 /**
	  * Searched by id for each row; ids holds the tweet id for each position.
	  */
	 private List<Tweet> listaTweets;
	 
	 
	private String[] ids;
	
	public TweetDetailAdapter(Context context, String[] values, List<Tweet> listaTweets) {
	    super(context, R.layout.row_detailtweet, values);
	    mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(),
	                R.drawable.default_profile);
		
		imgLoader = new ImageLoader(context);
	    this.context = context;
	    this.ids = values;
	    this.listaTweets = listaTweets;
	    
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
	    if(row == null)
	    {
	        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.row_detailtweet, null);
	        
	        ViewHolder holder = new ViewHolder();
	        holder.nameTextView = (TextView)row.findViewById(R.id.textName);
	        holder.userTextView = (TextView)row.findViewById(R.id.textUser);
	        holder.textCreatedAt = (TextView)row.findViewById(R.id.textCreatedAt);
	        holder.tweetText = (TextView)row.findViewById(R.id.textText);
	        holder.picture = (ImageView) row.findViewById(R.id.imageView1);
	        holder.rowLayout = (LinearLayout) row.findViewById(R.id.rowLayout);
	        holder.spaceimagetweet = (RelativeLayout) row.findViewById(R.id.spaceimagetweet);
            holder.rtfav = (ImageView)row.findViewById(R.id.imageViewRTFav);
	        holder.imagetweet = (ImageView) row.findViewById(R.id.imagetweet);
	        row.setTag(holder);
	    }
	    
	    ViewHolder holder = (ViewHolder)row.getTag();
	    // The position indexes ids, and the tweet itself comes from a scan of listaTweets.
	    String _id = ids[position];
	    Tweet s = recuperarStatus(_id);
	    // When no tweet matches the id, the row is returned without being filled.
	    if(s!=null){
	    
		    holder.nameTextView.setText(s.getName());
		    holder.userTextView.setText(s.getUser());
		    
		    // The mask goes first: setText is what turns the links in the text into links.
		    holder.tweetText.setAutoLinkMask(Linkify.WEB_URLS);
		    holder.tweetText.setText(s.getText());
		    // The text view stays non-focusable so the row keeps focus, while LinkMovementMethod
		    // makes the links added by the mask respond to taps.
		    holder.tweetText.setFocusable(false);

            holder.tweetText.setClickable(true);

            holder.tweetText.setLongClickable(true);

            holder.tweetText.setMovementMethod(LinkMovementMethod.getInstance());
		    
		    // The creation time is converted with Long.valueOf to milliseconds and shown relative
		    // to now.
		    holder.textCreatedAt.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(s.getCreatedAt())));
		    
		      
	        String image_url = s.getProfileimage();
            // Unlike the cursor adapters, this requests the picture on every getView call, with no
            // check against an earlier tweet id.
            imgLoader.DisplayImage(image_url, R.drawable.default_profile, holder.picture,true);


            // Both flags are tested first so the single-flag branches only see one flag set; for
            // example, rt true with fav false shows ic_dogear_rt.
            if(s.isRt() && s.isFav()){
                holder.rtfav.setImageResource(R.drawable.ic_dogear_both);
            }

            else if(s.isRt()){
                holder.rtfav.setImageResource(R.drawable.ic_dogear_rt);
            }

            else if(s.isFav()){
                holder.rtfav.setImageResource(R.drawable.ic_dogear_fave);
            }

            else{

                holder.rtfav.setImageResource(R.drawable.ic_dogear_none);
            }

		    
			
			//si el tweet contiene images
		    if(s.getMedia()!=null){
		    	
		    	System.out.println("---contiene imagenes---");
		    	
		    	// The media space is shown only when a media URL exists and set to GONE otherwise,
		    	// so a recycled row that held media collapses the space for a tweet without any.
		    	holder.spaceimagetweet.setVisibility(View.VISIBLE);
		        String image_media = s.getMedia();
		        imgLoader.DisplayImage(image_media, R.drawable.ic_contact_picture, holder.imagetweet, false);
		    }
			else{
				holder.spaceimagetweet.setVisibility(View.GONE);
			}
			
			
	    }
	        
	   
	    return row;
	}
    
	/**
	 * Scans listaTweets in a straight line and compares each tweet's id with _id parsed as a long;
	 * with no break, the last matching tweet wins. A null id or an empty list returns null, and an
	 * id that is not a number throws NumberFormatException, which is caught and printed and also
	 * leaves null.
	 */
	public Tweet recuperarStatus(String _id){
		
		Tweet sres = null;
		try {
			
			if(_id!=null){
		        
		    	for (Tweet s: listaTweets) {
		        
		            if(s.getId()==Long.parseLong(_id)){
		            	sres = s;
		            }
		        }
		    }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    return sres;
	}
	
	/**
	 * Replaces both sources that getView reads, then calls notifyDataSetChanged so the visible
	 * rows are rebuilt.
	 */
	public void update(String[] values, List<Tweet> twets) {
	    this.listaTweets = twets;
	    this.ids = values;
	    notifyDataSetChanged();
	}
	
	

}
