package com.melnelio.environment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melnelio.TTS.TTS;
import com.melnelio.settingHandler.ScreenHandler;
import com.melnelio.twitter.R;

/**
 * Process-wide singleton. Theme, narration and notification settings are static, so every activity
 * sees the same values.
 */
public class InterfaceManager {
	
	/**
	 * Current InterfaceManager application theme
	 */
	public static int currentTheme = ThemesNames.Theme_LightLarge;
	
	/**
	 * Application current narration mode
	 */
	public static int currentNarrationMode = NarrationModeNames.NarrationMode_Silent;
	
	/**
	 * Information types to notify with vibration or audible signals
	 */
	public static boolean []currentComprobarNotificaciones = new boolean[2];
	
	/**
	 * Object that manages interfaces in a static way
	 */
	private static InterfaceManager instance=null;

	/**
	 * Application's context
	 */
	private Context context = null;

	/**
	 * Activity that is launched
	 */
	private Activity current = null;
	
	/**
	 * Value of screen's brightness level, 1 is maximum brightness.
	 */
	public float brightnessLevel = 1;
	/**
	 * Constructor that receive application's context
	 * @param contexto Application's context
	 */
	private InterfaceManager(Context contexto){
		this.context = contexto;
	}
	
	/**
	 * Provides a unique instance of the InterfaceManager, creating it on first call. 
	 * @param context Application's context
	 * @return Unique instance of InterfaceManager
	 */
	public static InterfaceManager getSharedInstance(Context context){
		
		// The context given on the first call is kept. Later calls ignore their argument and
		// return the same instance.
		if (instance == null)  {
			instance = new InterfaceManager(context);
		}
		
	    return instance;
	}
	
	/**
	 * Provides a unique instance of the InterfaceManager. 
	 * @return Unique instance of InterfaceManager
	 */
	public static InterfaceManager getSharedInstance(){
	    // Returns null until getSharedInstance(Context) has run. The static helpers below
	    // dereference the result without checking.
	    return instance;
	}
	
	
	/**
	 * Uses the parameter value of brightness level to change the screen brightness of the device. 
	 * @param value Value to change screen brightness
	 */
	public void changeScreenBrightness(float value)
	{
		changeBrightnessLevel(value);
	}
	
	/**
	 * Uses the parameter value of current theme to change the current theme of the Interface Manager and launch the 
	 * new theme in the activity
	 * @param theme Value to change current Interface Manager theme
	 */
	public void changeTheme(int theme)
	{
		// The static field is set before setTheme reads it. updateInterface then restarts the
		// activity, because a theme set on a running activity does not restyle views already
		// inflated.
		currentTheme = theme;
		setTheme();
		updateInterface();
	}
	
	/**
	 * Uses the parameter value of narration mode to change the current narration mode and apply it
	 * @param mode Value to change current narration mode
	 */
	public void changeNarrationMode(int mode)
	{
		currentNarrationMode = mode;
		setNarrationMode();
	}
	
	/**
	 * Uses the parameter value of notification mode to change the current notification mode and apply it
	 * @param notificaciones Value to change current notification mode
	 */
	public void changeComprobarNotificaciones(boolean[] notificaciones)
	{
		// The caller's array is stored by reference. It must hold at least two entries, since
		// setComprobarNotificaciones reads indexes 0 and 1.
		currentComprobarNotificaciones = notificaciones;
		setComprobarNotificaciones();
	}

	/**
	 * The method receives the current activity executed 
	 * @param currentActivity current activity executed
	 */
	public void setCurrentActivity(Activity currentActivity){
		current =  currentActivity; 	
	}

	
	/**
	 * Marks that an activity is being returned to, so its interface is refreshed on resume. 
	 */
	public void backActivityEvent(){
		activityFromBack = true;
	}
	
	/**
	 * Does nothing. 
	 */
	public void updateActivityNotification(){		
	}
	
	/**
	 * This method change the theme for the current activity with the currentTheme value.
	 */
	public void setTheme(){		
		// setCurrentActivity must have been called first, or this throws NullPointerException.
		current.setTheme(currentTheme);
	}
	
	/**
	 * TTS engine of the TTS narration mode, released when the mode is applied again.
	 */
	private TTS tts = null;

	/**
	 * This method applies the currentNarrationMode value, creating a TTS engine in TTS mode.
	 */
	public void setNarrationMode(){
		if (tts != null) {
			tts.finalize();
			tts = null;
		}
		if (currentNarrationMode == NarrationModeNames.NarrationMode_TTS) {
			tts = new TTS(context);
		}
	}
	
	/**
	 * Checks the currentComprobarNotificaciones value; no notification mode is applied.
	 */
	public void setComprobarNotificaciones(){
		if (!currentComprobarNotificaciones[ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] && !currentComprobarNotificaciones[ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil]) {
			
			//SILENT MODE
			
		} else {			
			if (currentComprobarNotificaciones[ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil])
			{
			//VIBRATE MODE
			}			
			if (currentComprobarNotificaciones[ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil])
			{
			//SOUND MODE
			}
		}	
	}
	
	
	/**
	 * Relaunch the actual activity in the current execution thread.
	 * Updates activity's interface, according to the current interface configuration.
	 */
	public void updateInterface(){
		// No restart happens while paused. On resume the theme is reapplied, but the activity
		// restarts only when activityFromBack is set.
		if (!pausedInterface) {
			// Reusing the launching intent gives the restarted activity the same extras. Disabling
			// both transitions makes the finish/start pair appear as an in-place refresh.
			Intent refreshIntent = current.getIntent();			
			current.overridePendingTransition(0, 0);
			refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			current.finish();
			current.startActivity(refreshIntent);
		}
	}
	
	/**
	 * Defines names of every available theme for activities interfaces
	 */
	public class ThemesNames {
		
		/**
		 * These values are style resource ids passed straight to Activity.setTheme.
		 */
		public final static int Theme_Black = R.style.Theme_Black;
		
		public final static int Theme_BlackMedium = R.style.Theme_BlackMedium;
		
		public final static int Theme_BlackLarge = R.style.Theme_BlackLarge;
		
		public final static int Theme_Light = R.style.Theme_Light;
		
		public final static int Theme_LightMedium = R.style.Theme_LightMedium;
		
		public final static int Theme_LightLarge = R.style.Theme_LightLarge;
		
		private ThemesNames() {}
		
	}	
	
	/**
	 * Defines names of every available narration mode for activities interfaces
	 */
	public class NarrationModeNames{
		
		public final static int NarrationMode_TTS = 0;
		
		public final static int NarrationMode_TalkBack = 1;
		
		public final static int NarrationMode_Silent = 2;
		
		private NarrationModeNames() {}
		
	}
	
	/**
	 * Defines names of the current notify mode for activities interfaces
	 */
	public class ComprobarNotificacionesNames{
		
		/**
		 * Indexes into currentComprobarNotificaciones.
		 */
		public final static int ComprobarNotificaciones_VibrarElMovil = 0;
		
		public final static int ComprobarNotificaciones_SonidoMovil = 1;
		
		private ComprobarNotificacionesNames() {}
		
	}
	
	/**
	 * Flag set when an activity is returned to, so its interface is refreshed on resume.
	 */
	private static boolean activityFromBack = false;
		
	/**
	 * Flag that indicates if the interface is in pause mode; no interface refresh is done while set.
	 */
	private static boolean pausedInterface = false;
	
	/**
	 * Applies the current brightnessLevel to the current activity.
	 */
	public void changeBrightnessLevel(){
		changeBrightnessLevel(brightnessLevel);
	}
	
	/**
	 * Method that change the current brightness level with the new value in parameter brLevel
	 * @param brLevel Value for change the screen brightness
	 */
	public void changeBrightnessLevel(float brLevel){
		// Only the current activity's window is affected. The value is stored even if applying it
		// fails, because ScreenHandler logs errors instead of throwing.
		brightnessLevel = brLevel;
		ScreenHandler.setActivityBrightness(current, brightnessLevel);
	}
	
	/**
	 * Static method that receives an activity and initializes the theme and the brightness level for the activity.
	 * @param a activity
	 * @return Unique instance of InterfaceManager
	 */
	public static InterfaceManager initializeActivity(Activity a){
		// Requires getSharedInstance(Context) to have run earlier, otherwise IM is null.
		InterfaceManager IM = InterfaceManager.getSharedInstance();		
		IM.setCurrentActivity(a);
		IM.setTheme();
		IM.changeBrightnessLevel();
		return IM;
	}
	
	/**
	 * Static method that pauses the environment manager and sets a pause flag. 
	 * @return Unique instance of InterfaceManager
	 */
	public static InterfaceManager pauseInterface(){
		InterfaceManager IM = InterfaceManager.getSharedInstance();
		IM.pause();
		return IM;
	}
	
	/**
	 * Static method that resumes the environment manager and establishes the current activity. 
	 * Sets the theme and the brightness level and updates the activity interface if the activity is returned to.
	 * @param activity Activity launched
	 * @return Unique instance of InterfaceManager
	 */
	public static InterfaceManager resumeInterface(Activity activity){
		// resume runs first so pausedInterface is cleared before updateInterface checks it below.
		InterfaceManager IM = InterfaceManager.getSharedInstance();
		IM.resume();
		IM.setCurrentActivity(activity);
		IM.setTheme();
		IM.changeBrightnessLevel();	
		if (activityFromBack) {
			// The flag is cleared before restarting. The restarted activity's own resume then sees
			// false and does not restart again.
			activityFromBack = false;
			IM.updateInterface();
		} 
		return IM;
	}
	
	/**
	 * Keeps the EnvironmentManager pause state and pausedInterface in step. resume mirrors this.
	 */
	public void pause(){
		EnvironmentManager EM = EnvironmentManager.getSharedInstance(context);
		EM.setPause(true);
		pausedInterface = true;
	}
	
	public void resume(){
		EnvironmentManager EM = EnvironmentManager.getSharedInstance(context);
		EM.setPause(false);
		pausedInterface = false;
		
	}
	
}
