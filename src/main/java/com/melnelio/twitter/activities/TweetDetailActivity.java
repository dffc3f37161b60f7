/*
 * Shows one stored tweet from the local timeline or mentions table, chosen by the "tweetId" and
 * "pantalla" intent extras, and lets the user reply, retweet, favourite or shake to step to the
 * next row. onCreate fills the shared tweet field from the database, shows it through a one-item
 * adapter and pre-fills the reply box with its mentions. The menu handler calls the remote service
 * first and changes the flag, the icon and the local row only after that call succeeds. A static
 * last id and the refresh flag let a recreated screen reopen the tweet last shown, and the speech
 * engine is released on every pause and rebuilt on resume.
 */
package com.melnelio.twitter.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelio.TTS.TTS;
import com.melnelio.adapter.TweetDetailAdapter;
import com.melnelio.db.Tweet;
import com.melnelio.environment.EnvironmentRules;
import com.melnelio.environment.InterfaceManager;
import com.melnelio.twitter.R;
import com.melnelio.twitter.ShakeListener;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public class TweetDetailActivity extends BaseActivity {

	static final String TAG = "TweetDetail";
	/**
	 * These two values are compared with the "pantalla" extra to choose the table; any other value
	 * leaves tweet blank.
	 */
	public static String PANTALLA_TIMELINE = "timeline";
	public static String PANTALLA_MENTIONS = "mentions";
	/**
	 * Static, so it outlives this instance: it holds the id last shown, and onCreate uses it
	 * instead of the extra when the refresh flag already reads true.
	 */
	private static String thelastid;
	
	TweetDetailAdapter adapter;
	ListView listTimeline;
	private EditText editTextTweet;
    /**
     * Characters left, 140 minus the tweet length of the reply box; a negative value makes the
     * send button show an alert instead of posting.
     */
    private int numcharacterTweet;
    // Identificadores necesarios para RT y FAV
    boolean esRT;
	boolean esFav;

	/**
	 * Id of the tweet on screen, kept as a string; the lookups overwrite it, and it is parsed to
	 * long for every service call and local update.
	 */
	String tweetId;
	private String PANTALLA ;

	// Tweet Actual
	Tweet tweet = null;
	/**
	 * Null between onPause and onResume; onResume and nextTweet rebuild it when missing.
	 */
	private TTS miTTS;
	
    /**
     * Its callback moves to the next tweet only while the "prefShake" preference is true.
     */
    private ShakeListener mShaker;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("----onCreate----");
		if (miTTS == null) {
			miTTS = new TTS(this);
		}
		InterfaceManager.initializeActivity(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline2);
		// Elegimos la barra superior , parte A
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Recuperamos el Bundle
		Bundle bundle = getIntent().getExtras();

		String tweetId = bundle.getString("tweetId");

		// Comprobamos si es de timeline o de mentions
		String pantalla = bundle.getString("pantalla");

		this.tweetId = tweetId;
		this.PANTALLA = pantalla;

		// Example: the extras say "5" but a shake had moved to "4" and stored it; if the flag
		// reads true, tweet 4 is loaded and the extra is ignored.
		if (this.getTweetdetailrefesh()) {
			System.out.println("---refrescada---");
			this.tweetId = thelastid;
		} else {
			System.out.println("---accedida---");
			thelastid = this.tweetId;
		}

		// Set after the choice above, so a later onCreate that still reads it as true uses the
		// stored id.
		setTweetdetailrefesh(true);
		
		// The adapter gets a one-element id array and a one-element list, both for the current
		// tweet.
		String[] ids = { this.tweetId };
		List<Tweet> listaTweets = new ArrayList<Tweet>();

		try {

			// A fresh Tweet is filled in place by the lookup and the list holds that same object;
			// if the id is not among the 150 newest rows, or pantalla matches neither constant, it
			// stays blank but is still listed. Any exception here is printed and the list gets no
			// adapter.
			tweet = new Tweet();
			if (PANTALLA.equals(PANTALLA_TIMELINE)) {
				recuperarTweetTimeline(this.tweetId);
			} else if (PANTALLA.equals(PANTALLA_MENTIONS)) {
				recuperarTweetMentions(this.tweetId);
			}

			listaTweets.add(tweet);
			listTimeline = (ListView) findViewById(R.id.listTimeline);
			adapter = new TweetDetailAdapter(this, ids, listaTweets);

			
			listTimeline.setAdapter(adapter);
			listTimeline.setClickable(true);

		} catch (Exception e) {
			e.printStackTrace();
		}


		ImageButton botonMandarTweet = (ImageButton) findViewById(R.id.sendTweetButton);
		editTextTweet = (EditText) findViewById(R.id.editTextTweet);
		final TextView characterCount = (TextView) findViewById(R.id.characterCount);
		
		editTextTweet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			   public void onFocusChange(View v, boolean hasFocus) {
				}
		});
		editTextTweet.addTextChangedListener(new TextWatcher(){
			   public void afterTextChanged(Editable arg0) {
				    // The count covers the whole box; for example, a getTweetLength of 150 shows
				    // -10, and the send button then shows the max-length alert.
				    int longitud = 140-getTweetLength(editTextTweet.getText().toString());
				   
				   characterCount.setText(longitud+"");
				   numcharacterTweet = longitud;
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence s, int start, int before, int count) {} 
		});
		
		// The second toast appears only when sendTweet returns; an exception from it or the steps
		// before becomes a long toast of its message.
		botonMandarTweet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
                    // La cadena es demasiado larga? Mostramos alerta
                    if(numcharacterTweet < 0){
                         showSimpleAlert(R.string.maxlengthtweet);
                    }else{
                    	hideKeyboard();
                        showToast(R.string.updatestatus);
                        
                        sendTweet(sharedPreferences , editTextTweet.getText().toString() );
                        showToast(R.string.updatestatus2);
                    }
				} catch (Exception ex) {
					Toast.makeText(TweetDetailActivity.this.getApplicationContext(),
							ex.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});		
		
		
		// Setting the text fires the watcher above, so the counter and numcharacterTweet match the
		// pre-filled mentions before any send.
		editTextTweet.setText(tweet.getMentions());
		
		// Shake Listener
		final Vibrator vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// The preference is read on every shake, so changing it takes effect without
				// reopening the screen.
				if (PreferenceManager.getDefaultSharedPreferences(TweetDetailActivity.this).getBoolean(
						"prefShake", false)) {
					vibe.vibrate(100);
					nextTweet();
				}
			}
		});
		
		if (PreferenceManager.getDefaultSharedPreferences(TweetDetailActivity.this).getBoolean("prefTTS",
				false)) {
			miTTS.speakWithDelay(tweet.getText(), 1000);
		}
		
	}
	
	/**
	 * Only the "on" icons are set here; when a flag is false the icon is left as the menu resource
	 * inflated it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Elegimos la barra superior y su menu
		getMenuInflater().inflate(R.menu.tweetdetail, menu);

		// Por defecto el tweet no es RT, de ahi que no lo modifiquemos el
		// icono.
		// Si el tweet es RT, lo ponemos en modo verde.
		// esRT and esFav are seeded from the tweet shown whenever the menu is built (at the start
		// and after a shake). In between the menu handler toggles them on its own.
		esRT = tweet.isRt();
		esFav = tweet.isFav();
		if (esRT) {
			menu.findItem(R.id.menu_rt).setIcon(
					R.drawable.ic_action_rt_on_light);
		}

		// Por defecto el tweet no es Favoritos, de ahi que no lo modifiquemos
		// el icono.
		// Si el tweet es Favoritos, lo ponemos en modo amarillo.
		if (esFav) {
			MenuItem item = menu.findItem(R.id.menu_fav);
			// The three light themes take the light star; every other theme takes the dark one,
			// the same test the menu handler uses.
			if (InterfaceManager.currentTheme == R.style.Theme_Light ||
					InterfaceManager.currentTheme == R.style.Theme_LightLarge ||
					InterfaceManager.currentTheme == R.style.Theme_LightMedium ){
				item.setIcon(R.drawable.ic_action_star_on_light);
			}else{
				item.setIcon(R.drawable.ic_action_star_on_dark);
			}
			
		}

		return true;
	}

	// Estableccesmos el comportamiento del menu superior para los botones ,
	// FAV,RT y VOLVER
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The method returns true for every item; the default branch handles every other item,
		// including the home button enabled in onCreate.
		switch (item.getItemId()) {

		case R.id.menu_rt:
			// El tweet no es RT, se lo ponemos.
			// Icon, flag and local row change only when the service did it.
			if (esRT == false) {
				// Realizamos el RT del Tweet.
				if (!retwitter()) {
					break;
				}
				// Actualizamos el icono a RT ON
				item.setIcon(R.drawable.ic_action_rt_on_light);
				// Actualizamos la propiedad para indicar que ya es RT
				esRT = true;
				// Actualizamos en la bbdd local la propiedad
				dbHelpertimeline.updateTweet(Long.parseLong(tweetId), esRT, esFav);
			} else {
				// Realizamos el destroyRetwitter del Tweet.
				if (!destroyRetwitter()) {
					break;
				}
				// Actualizamos el icono a RT OFF
				item.setIcon(R.drawable.ic_action_rt_off_light);
				// The local row is always written with both flags, so the flag that did not change
				// is passed back as it stands.
				esRT = false;
				// Actualizamos en la bbdd local la propiedad
				dbHelpertimeline.updateTweet(Long.parseLong(tweetId), esRT, esFav);
			}
			System.out.println("RT");
			break;

		case R.id.menu_fav:
			// El tweet no es Favorito, se lo ponemos.
			if (esFav == false) {
				// Realizamos el createFavoritos del Tweet.
				if (!favorite()) {
					break;
				}
				// Actualizamos el icono a Favorito ON
				if (InterfaceManager.currentTheme == R.style.Theme_Light ||
						InterfaceManager.currentTheme == R.style.Theme_LightLarge ||
						InterfaceManager.currentTheme == R.style.Theme_LightMedium ){
					item.setIcon(R.drawable.ic_action_star_on_light);
				}else{
					item.setIcon(R.drawable.ic_action_star_on_dark);
				}
				
				esFav = true;
				// Actualizamos en la bbdd local la propiedad
				dbHelpertimeline.updateTweet(Long.parseLong(tweetId), esRT, esFav);
			} else {
				// Realizamos el destroyFavoritos del Tweet.
				if (!destroyFavorite()) {
					break;
				}
				// Actualizamos el icono a Favorito OFF
				item.setIcon(R.drawable.ic_action_star_off_light);
				esFav = false;
				// Actualizamos en la bbdd local la propiedad
				dbHelpertimeline.updateTweet(Long.parseLong(tweetId), esRT, esFav);
			}

			System.out.println("FAV");

			break;
			
		default:
			// Volvemos a TimeLine
			finish();
			// This screen is finished before the timeline starts, so going back from the timeline
			// does not return here.
			startActivity(new Intent(this, TimelineActivity.class));
			break;
		}

		return true;
	}

	/** RT API; true when the service did it **/
	public boolean retwitter() {
		try {
			Status s = recuperar(tweetId);
			// A null result from recuperar shows the deleted-tweet alert and returns false without
			// calling the service.
			if (s != null){
				// A non-numeric id throws NumberFormatException; that and any service error are
				// printed and give false, which makes the menu handler leave icon, flag and row
				// unchanged.
				twitter.retweetStatus(Long.parseLong(tweetId));
				EnvironmentRules.notifyNewPost();
				return true;
			}else{
				showSimpleAlert(R.string.tweetdeleted);
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Unlike retwitter, this calls the service without first looking the tweet up; any failure is
	 * printed and gives false.
	 */
	public boolean destroyRetwitter() {
		try {
			twitter.unRetweetStatus(Long.parseLong(tweetId));
			EnvironmentRules.notifyNewPost();
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** FAV API; true when the service did it **/
	public boolean favorite() {
		try {
			Status s = recuperar(tweetId);
			// Same existence check as retwitter, so a missing tweet gives the deleted-tweet alert
			// and false.
			if (s != null){
				twitter.createFavorite(Long.parseLong(tweetId));
				EnvironmentRules.notifyNewPost();
				return true;
			}else{
				showSimpleAlert(R.string.tweetdeleted);
			}			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Favourite counterpart of destroyRetwitter, with no lookup before the call.
	 */
	public boolean destroyFavorite() {
		try {
			twitter.destroyFavorite(Long.parseLong(tweetId));
			EnvironmentRules.notifyNewPost();
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return false;
	}

	void hideKeyboard(){
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(editTextTweet.getWindowToken(), 0);
	}
	/**
	 * Posts msg as a reply to the tweet shown, clears the box only after updateStatus returns,
	 * then notifies EnvironmentRules; the length check happens in the click listener, and the
	 * sharedPreferences argument is not read here. Exceptions reach the caller.
	 */
	public void sendTweet(SharedPreferences sharedPreferences, String msg) throws Exception {
		
		StatusUpdate st=new StatusUpdate(msg);
		
		st.inReplyToStatusId(tweet.getId());
    	
		twitter.updateStatus(st);
		editTextTweet.setText("");
		
		EnvironmentRules.notifyNewPost();
	}

	/**
	 * Back only finishes this screen, whereas the home item also starts a new timeline screen.
	 */
	@Override
	public void onBackPressed() {
		// Volvemos a TimeLine
		finish();
	}

	/**
	 * The database is opened before the lookup and closed at the end; if no next row exists,
	 * tweetId and tweet stay the same, so the same tweet is shown, and spoken again when "prefTTS"
	 * is on.
	 */
	public void nextTweet() {
		initDB();
		if (PANTALLA.equals(PANTALLA_TIMELINE)) {
			nextIdTimeline();
		} else if (PANTALLA.equals(PANTALLA_MENTIONS)) {
			nextIdMentions();
		}
	
		// Actualizamos el adapter con el nuevo tweet
		String[] ids = { tweetId };
		List<Tweet> listaTweets = new ArrayList<Tweet>();
		listaTweets.add(tweet);
		adapter.update(ids,listaTweets);
		// The menu and the reply box follow the new tweet, as onCreate sets them.
		invalidateOptionsMenu();
		editTextTweet.setText(tweet.getMentions());

		Intent intent = new Intent();
		Bundle bun = new Bundle();
		bun.putString("tweetId", tweetId);
		intent.putExtras(bun);

		// A null engine is rebuilt; otherwise speech from the previous tweet is stopped before the
		// new text.
		if (miTTS == null) {
			miTTS = new TTS(this);
		} else {
			miTTS.stop();
		}
		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("prefTTS", false)) {
			miTTS.speak(tweet.getText());
		}
		// Storing the new id with the flag makes a recreated screen reopen this tweet rather than
		// the one named in the original intent.
		this.setTweetdetailrefesh(true);
		thelastid = tweetId;
		closeDB();
	}

	/**
	 * Reads the 150 newest rows of the timeline table, ordered by created_at descending, and scans
	 * them one by one for the parameter, which shadows the field. On a match the cursor still sits
	 * on that row, so its columns are copied into tweet; with no match or a null cursor, tweet is
	 * left as it was.
	 */
	public void recuperarTweetTimeline(String tweetId) {
		Cursor cursor = dbtimeline.query("timeline", null, null, null,
				null, null, "created_at DESC", "0,150");
		boolean idEncontrado = false;
		if (cursor != null) {

			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				if (id.equals(tweetId)) {
					idEncontrado = true;
					break;
				}
			}

			if (idEncontrado) {
				// Because the row matched, this id equals the parameter, so the field ends up
				// holding the id that was looked up.
				String newTweetid = cursor.getString(cursor.getColumnIndex("_id"));
				String createdAt = cursor.getString(cursor.getColumnIndex("created_at")); 
				String text = cursor.getString(cursor.getColumnIndex("status"));
				String user = cursor.getString(cursor.getColumnIndex("user"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String profileimage = cursor.getString(cursor.getColumnIndex("image"));
				String rt = cursor.getString(cursor.getColumnIndex("rt"));
				String fav = cursor.getString(cursor.getColumnIndex("fav"));
				String mentions = cursor.getString(cursor.getColumnIndex("user_mention"));
				String media = cursor.getString(cursor.getColumnIndex("media_entities"));
		
				this.tweetId = newTweetid;
				this.tweet.setId(Long.valueOf(newTweetid));
				this.tweet.setCreatedAt(createdAt);
				this.tweet.setText(text);
				this.tweet.setName(name);
				this.tweet.setUser(user);
				this.tweet.setProfileimage(profileimage);
				// The rt and fav columns hold "1" or "0".
				this.tweet.setRt("1".equals(rt));
				this.tweet.setFav("1".equals(fav));			
				this.tweet.setMentions(mentions);
				this.tweet.setMedia(media);	
			}
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Same scan as recuperarTweetTimeline but on the tweetId field, then one more step. Example:
	 * rows ordered 9, 7, 4 and tweetId "7": the loop stops on 7 and moveToNext lands on 4, which
	 * is copied in. If tweetId is the last row read or is absent, nothing changes.
	 */
	public void nextIdTimeline() {
		Cursor cursor = dbtimeline.query("timeline", null, null, null, null,
				null, "created_at DESC", "0,150");
		boolean idEncontrado = false;
		if (cursor != null) {

			// Localizamos el Id en el timeline
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));

				if (id.equals(tweetId)) {
					idEncontrado = true;
					break;
				}
			}

			if (idEncontrado) {
				// Referenciamos al siguiente
				if (cursor.moveToNext()) {
					String newTweetid = cursor.getString(cursor.getColumnIndex("_id"));
					String createdAt = cursor.getString(cursor.getColumnIndex("created_at")); 
					String text = cursor.getString(cursor.getColumnIndex("status"));
					String user = cursor.getString(cursor.getColumnIndex("user"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String profileimage = cursor.getString(cursor.getColumnIndex("image"));
					String rt = cursor.getString(cursor.getColumnIndex("rt"));
					String fav = cursor.getString(cursor.getColumnIndex("fav"));
					String mentions = cursor.getString(cursor.getColumnIndex("user_mention"));
					String media = cursor.getString(cursor.getColumnIndex("media_entities"));
					
					this.tweetId = newTweetid;
					tweet.setId(Long.valueOf(newTweetid));
					tweet.setCreatedAt(createdAt);
					tweet.setText(text);
					tweet.setName(name);
					tweet.setUser(user);
					tweet.setProfileimage(profileimage);
					tweet.setRt("1".equals(rt));
					tweet.setFav("1".equals(fav));			
					tweet.setMentions(mentions);	
					tweet.setMedia(media);
				}
			}
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Same lookup as recuperarTweetTimeline, run against the mentions table.
	 */
	public void recuperarTweetMentions(String tweetId) {
		Cursor cursor = dbtimeline.query("mentions", null, null, null,
				null, null, "created_at DESC", "0,150");
		boolean idEncontrado = false;
		if (cursor != null) {

			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				if (id.equals(tweetId)) {
					idEncontrado = true;
					break;
				}
			}

			if (idEncontrado) {
				String newTweetid = cursor.getString(cursor.getColumnIndex("_id"));
				String createdAt = cursor.getString(cursor.getColumnIndex("created_at")); 
				String text = cursor.getString(cursor.getColumnIndex("status"));
				String user = cursor.getString(cursor.getColumnIndex("user"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String profileimage = cursor.getString(cursor.getColumnIndex("image"));
				String rt = cursor.getString(cursor.getColumnIndex("rt"));
				String fav = cursor.getString(cursor.getColumnIndex("fav"));
				String mentions = cursor.getString(cursor.getColumnIndex("user_mention"));
				String media = cursor.getString(cursor.getColumnIndex("media_entities"));
				
				this.tweetId = newTweetid;
				this.tweet.setId(Long.valueOf(newTweetid));
				this.tweet.setCreatedAt(createdAt);
				this.tweet.setText(text);
				this.tweet.setName(name);
				this.tweet.setUser(user);
				this.tweet.setProfileimage(profileimage);
				this.tweet.setRt("1".equals(rt));
				this.tweet.setFav("1".equals(fav));			
				this.tweet.setMentions(mentions);
				this.tweet.setMedia(media);					
			}
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Mentions counterpart of nextIdTimeline, limited to the same 150 newest rows.
	 */
	public void nextIdMentions() {
		Cursor cursor = dbtimeline.query("mentions", null, null,
				null, null, null, "created_at DESC", "0,150");
		boolean idEncontrado = false;
		if (cursor != null) {
			// Localizamos el Id en mentions
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				if (id.equals(tweetId)) {
					idEncontrado = true;
					break;
				}
			}
			if (idEncontrado) {
				// Referenciamos al siguiente
				if (cursor.moveToNext()) {
					String newTweetid = cursor.getString(cursor.getColumnIndex("_id"));
					String createdAt = cursor.getString(cursor.getColumnIndex("created_at")); 
					String text = cursor.getString(cursor.getColumnIndex("status"));
					String user = cursor.getString(cursor.getColumnIndex("user"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String profileimage = cursor.getString(cursor.getColumnIndex("image"));
					String rt = cursor.getString(cursor.getColumnIndex("rt"));
					String fav = cursor.getString(cursor.getColumnIndex("fav"));
					String mentions = cursor.getString(cursor.getColumnIndex("user_mention"));
					String media = cursor.getString(cursor.getColumnIndex("media_entities"));
					
					this.tweetId = newTweetid;
					tweet.setId(Long.valueOf(newTweetid));
					tweet.setCreatedAt(createdAt);
					tweet.setText(text);
					tweet.setName(name);
					tweet.setUser(user);
					tweet.setProfileimage(profileimage);
					tweet.setRt("1".equals(rt));
					tweet.setFav("1".equals(fav));			
					tweet.setMentions(mentions);	
					tweet.setMedia(media);		
				}
			}
		}
		if (cursor != null)
			cursor.close();
	}

	@Override
	public void onResume() {
        // Shake detection runs only while the screen is in front; onPause pauses it.
        mShaker.resume();
		InterfaceManager.resumeInterface(this);
		super.onResume();
		// The engine onPause released comes back, ready for the next tweet.
		if (miTTS == null) {
			miTTS = new TTS(this);
		}
	}

	@Override
	public void onPause() {
        mShaker.pause();
		InterfaceManager.pauseInterface();
		if (miTTS != null) {
			// The engine is released and nulled on every pause; onResume rebuilds it.
			miTTS.finalize();
			miTTS.stop();
			miTTS = null;
		}
		super.onPause();
	}
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The back key is reported to InterfaceManager's shared instance before the default
			// key handling runs.
			InterfaceManager.getSharedInstance().backActivityEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
