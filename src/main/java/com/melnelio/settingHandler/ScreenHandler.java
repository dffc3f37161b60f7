/*
 * Static helpers that set screen options: one changes the brightness of a single activity's
 * window, the others write system-wide values through Settings.System. Each catches any exception,
 * logs it under the method's name and returns without reporting failure to the caller.
 */
package com.melnelio.settingHandler;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class ScreenHandler {
	
	public static void setActivityBrightness(Activity activity, float brightnessValue) { 		
		  try
		  {		  
		    // Only this window's attributes change, so the system brightness setting stays as it
		    // was; the attributes must be passed back to setAttributes for the new value to apply.
		    WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
		    layout.screenBrightness =  brightnessValue;
		    activity.getWindow().setAttributes(layout);	    
		  }
		  catch(Exception e)
		  {
			  Log.e("ScreenHandler error", "setActivityBrightness method:  "+e);
		  }
		}
	
	
	public static void setAutomaticBrightnessMode(Context context, boolean enabled)
	  {
	    int setter;
	    if(enabled)
	      setter = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	    else
	      setter = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	    try
	    {	    	
	      Settings.System.putInt(context.getContentResolver(),
	          Settings.System.SCREEN_BRIGHTNESS_MODE, setter);
	    }
	    catch(Exception e)
	    {
	    	Log.e("ScreenHandler error", "setAutomaticBrightnessMode method:  "+e);
	    }
	  }
	
	 public static void setScreenBrightness(Context context, int intensity)
	  {
	    int setter;
	    // Clamped to the 0–255 range of the setting: -5 becomes 0 and 300 becomes 255.
	    if(intensity < 0)
	      setter = 0;
	    else
	      setter = intensity;
	    if(setter > 255)
	      setter = 255;
	    try
	    {
	      Settings.System.putInt(context.getContentResolver(),
	          Settings.System.SCREEN_BRIGHTNESS, setter);
	    }
	    catch(Exception e)
	    {
	    	Log.e("ScreenHandler error", "setScreenBrightness method:  "+e);
	    }
	  }
	 public static void setScreenOffTime(Context context, int timeout)
	  {
	    int setter;
	    // Negative timeouts become 0; there is no upper bound.
	    if(timeout < 0)
	      setter = 0;
	    else
	      setter = timeout;
	    try
	    {
	      Settings.System.putLong(context.getContentResolver(),
	          Settings.System.SCREEN_OFF_TIMEOUT, setter);
	    }
	    catch(Exception e)
	    {
	    	Log.e("ScreenHandler error", "setScreenOffTime method:  "+e);
	    }
	  }
	 public static void setAutoOrientationEnabled(Context context,
		      boolean enabled)
		  {
		    int setter;
		    // The setting takes 1 to let the accelerometer rotate the screen and 0 to lock it.
		    if(enabled)
		      setter = 1;
		    else
		      setter = 0;
		    try
		    {
		      Settings.System.putInt(context.getContentResolver(),
		          Settings.System.ACCELEROMETER_ROTATION, setter);
		    }
		    catch(Exception e)
		    {
		    	Log.e("ScreenHandler error", "setAutoOrientationEnabled method:  "+e);
		    }
		  }
	 
}
