/*
 * Wraps an Android TextToSpeech engine so callers can queue speech, interrupt it, delay it, and
 * set pitch, rate and language. The constructor starts the engine, which reports back later
 * through onInit. speak, speakNow and the setters pass calls to the engine and only log when it is
 * missing. speakWithDelay and the timer runnable share the textForDelay field, so only the most
 * recent delayed text is spoken.
 */
package com.melnelio.TTS;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TTS implements TextToSpeech.OnInitListener {
	
    private TextToSpeech TTSEngine = null;
    private Context context;
    /**
     * Handler() binds to the Looper of the thread that builds this object, so the object must be
     * built on a thread with a Looper, such as the main thread; the delayed speech then runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private String textForDelay;
    
    /**
     * Speaks the text stored by the latest speakWithDelay call, then removes any other pending
     * copy of this runnable.
     */
    private Runnable timerEvent = new Runnable() {
    	public void run() {
    		speak(textForDelay);
    		mHandler.removeCallbacks(timerEvent);
    	}
    };
   	
    public TTS(Context ct){
    	context = ct;
    	if( TTSEngine == null )
    		TTSEngine= new TextToSpeech(context,this);

    }   
    
	@Override
	public void finalize() {
		if(TTSEngine != null) {
			TTSEngine.stop();
			TTSEngine.shutdown();
		}
	}
    
    public void onInit(int status) {
		    	
        if(status == TextToSpeech.SUCCESS){
        	speak("");
        }
        else
            Log.e("TTS engine error","Error initializing the TTS engine.");
    }
    
    public void speak(String text){
    	if( TTSEngine != null )
    		TTSEngine.speak(text, TextToSpeech.QUEUE_ADD, null);
    	else
    		Log.e("TTS speak", "TTS engine is not initialized");
    }
    
     /** this function speaks immediately after interrupting the TTS engine. Argument: text to be spoken. */

    public void speakNow(String text){
    	if(  TTSEngine != null )
    		TTSEngine.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    	else
    		Log.e("TTS speakNow", "TTS engine is not initialized");
    }
    
    public void speakWithDelay(String text, int time){
    	// Cancelling before posting makes a new call replace a pending one: speakWithDelay("a",
    	// 1000) followed 500 ms later by speakWithDelay("b", 1000) speaks only "b", about 1500 ms
    	// after the first call.
    	textForDelay = text;
    	mHandler.removeCallbacks(timerEvent);
    	mHandler.postDelayed(timerEvent, time);
    }
    
    /**this function stops the currently speach and the rest of the text queing to be spoken */
    
    public void stop(){
    	speakNow( "" );
    	if(  TTSEngine != null )
    		TTSEngine.stop();
    }
    
    public void setPitch(float value){
    	if( TTSEngine != null )
    		TTSEngine.setPitch(value);
    	else
    		Log.e("TTS setPitch", "TTS engine is not initialized");
    }    
    
    public void setRate(float value){
    	if( TTSEngine != null )
    		TTSEngine.setSpeechRate(value);
    	else
    		Log.e("TTS setRate", "TTS engine is not initialized");	
    }    
    
    public void setLanguage(Locale idLang){
    	if( TTSEngine != null )
	    	if (TTSEngine.setLanguage(idLang) == TextToSpeech.LANG_MISSING_DATA)
	            Log.e("TTS engine error","This language is not supported for TTS engine.");
    }
    
    public boolean isSpeaking(){
    	return TTSEngine.isSpeaking() ;
    }
    
    public boolean isServiceAvailable(){
    	// Counts as available when the engine exists and reports a non-null default engine name.
    	boolean result = false;
    	if( TTSEngine != null ){
    	    String engineName = TTSEngine.getDefaultEngine();
    	    if(engineName != null) result = true;
    	}
		return result;
	}
}
