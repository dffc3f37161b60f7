/*
 * Turns the latest sensor readings and the user's saved preferences into interface settings:
 * screen theme, screen brightness, narration mode, and the vibrate and sound flags for
 * notifications. On each tick the manager calls manageEnvironmentData, manageUserPrefsData and
 * executeRules in that order. The first two fill fields that VersionsOfRules.versionSensors reads
 * to decide the settings from a smoothed brightness, the noise level and the preference overrides.
 * It pushes to InterfaceManager only the settings that differ. The static notify methods act on
 * the same notification flags, which versionSensors writes into InterfaceManager's array.
 */
package com.melnelio.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.melnelio.twitter.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EnvironmentRules {

    public final static boolean DEBUG_TOAST   = false;
    public final static boolean DEBUG_ECLIPSE   = false;

    /**
     * After manageEnvironmentData this is the manager's own map, and readings are pulled from it
     * only through getValueForKey.
     */
    private HashMap<String, Float> environmentalData = new HashMap<String, Float>();

    /**
     * Refilled from the readings map on each tick; 0 when a key is missing.
     */
    private float brightnessValue;
    private float batteryValue;
    private float noiseValue;



    private InterfaceManager interfaceManager = null;

    // SharedPreferences (ajustes del usuario)
    private boolean pref_change_theme_result;
    /**
     * Refreshed every tick by manageUserPrefsData. The switches default to false and the strings
     * to null, so with nothing saved every decision comes from the sensors.
     */
    private String pref_theme_result;
    private boolean pref_change_tam_result;
    private String pref_tam_font_result;
    private boolean pref_mode_notification_result;
    private String pref_notification_result;



    /**
     * Each pair of fences splits readings into three bands; because the comparisons are strict, a
     * value equal to a fence falls into the middle band.
     */
    protected class Thresholds {

        // Brightness
        public static final float BRIGHTNESS_LOW2MEDIUM_FENCE = 125;
        public static final float BRIGHTNESS_MEDIUM2HIGH_FENCE = 200;

        public static final float NOISE_LOW2MEDIUM_FENCE = -15;
        public static final float NOISE_MEDIUM2HIGH_FENCE = -5;

    }

    /**
     * Holds the rule state that lasts between ticks: the brightness history, the pending settings
     * and the counter used by versionTimer.
     */
    protected class VersionsOfRules {

        // Ring buffer of the latest brightness readings
        private class BufferBrightness {
            public int capacity;
            public float[] data;
            /**
             * Position of the newest value, -1 while empty; put advances it and wraps from
             * capacity-1 back to 0.
             */
            public int index;

            public BufferBrightness(int capacity) {
                this.capacity = capacity;
                data = new float[capacity];
                index = 0;

                for(int i = 0; i < capacity; i++) {
                    data[i] = 0;
                }
                index = -1;
            }

            /**
             * Once full, put overwrites the oldest slot; with capacity 5, the sixth put lands at
             * index 0.
             */
            public void put(float value) {
                if(index < capacity-1) {
                    index++;
                } else {
                    index = 0;
                }
                data[index] = value;
            }

            /**
             * Walks back from the newest value, wrapping from 0 to capacity-1, and averages
             * howMany slots. Slots not yet written count as 0, so after puts of 100 and 150 the
             * mean over 5 is 250 / 5 = 50. A howMany above capacity would count slots twice.
             */
            public float lastValuesMean(int howMany) {
                if(index == -1 || howMany  == 0) {
                    return 0;
                }
                float lVM = 0;
                int i = index;
                for(int j = 0; j < howMany; j++) {
                    lVM += data[i];
                    if(i == 0) {
                        i = capacity-1;
                    } else {
                        i--;
                    }
                }

                lVM /= howMany;
                return lVM;
            }

        }


        /**
         * Runs 1 to 18 in versionTimer and wraps from 18 back to 1.
         */
        private int counter = 0;
        /**
         * Settings carried from tick to tick; a step that does not assign one keeps the last
         * tick's choice.
         */
        private int newScreenTheme;
        private int newNarrationMode;
        private float newBrightness;
        /**
         * The constructor points this at InterfaceManager.currentComprobarNotificaciones itself,
         * so the writes in versionSensors change that array in place.
         */
        private boolean[] newComprobarNotificaciones = new boolean[2];


        /**
         * One reading per tick, so the brightness decision follows the last five ticks, 10 seconds
         * at the manager's default 2000 ms.
         */
        private BufferBrightness bufferBrightness = new BufferBrightness(5);


        /**
         * The dark medium theme, silent narration and full brightness hold until the first tick
         * decides otherwise.
         */
        protected VersionsOfRules() {
            newComprobarNotificaciones = InterfaceManager.currentComprobarNotificaciones;
            newScreenTheme = R.style.Theme_BlackMedium;
            newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_Silent;
            newBrightness = 1;
        }


        /**
         * Cycles the themes without looking at the sensors. It switches theme at counts 1, 4, 7,
         * 10, 13 and 16, turns narration on at 7 and off at 16, and shows a toast naming the
         * change or the count. Theme and narration are pushed only when they differ from
         * InterfaceManager's current values; brightness is reset to 1 but never pushed here.
         */
        public void versionTimer() {
            String textoAMostrar = "";
            if(counter >= 18) {
                counter = 1;
            } else {
                counter++;
            }
            newBrightness = 1;
            if(counter == 1) {
                textoAMostrar = "Theme_Black";
                newScreenTheme = R.style.Theme_Black;
            } else if(counter == 4) {
                textoAMostrar = "Theme_BlackLarge";
                newScreenTheme = R.style.Theme_BlackLarge;
            } else if(counter == 7) {
                textoAMostrar = "Theme_BlackMedium y TTS on";
                newScreenTheme = R.style.Theme_BlackMedium;
                newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_TTS;
            } else if(counter == 10) {
                textoAMostrar = "Theme_Light";
                newScreenTheme = R.style.Theme_Light;
            } else if(counter == 13) {
                textoAMostrar = "Theme_LightLarge";
                newScreenTheme = R.style.Theme_LightLarge;
            } else if(counter == 16) {
                textoAMostrar = "Theme_LightMedium y TTS off";
                newScreenTheme = R.style.Theme_LightMedium;
                newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_Silent;
            }

            Toast.makeText(ctx, textoAMostrar.length()>0 ? textoAMostrar : "=> "+counter, Toast.LENGTH_SHORT).show();

            if(newScreenTheme != InterfaceManager.currentTheme) {
                interfaceManager.changeTheme(newScreenTheme);
            }

            if(newNarrationMode != InterfaceManager.currentNarrationMode) {
                interfaceManager.changeNarrationMode(newNarrationMode);
            }

        }


        public void versionSensors() {
            // Buffered on every tick, even while the sensor rules are skipped, so the mean is
            // current again as soon as they resume.
            bufferBrightness.put(brightnessValue);
            boolean all_prefs = true;

            // Si todos los ajustes estan activados no se leen los sensores
            // En cualquier otro caso es necesario leer el sensor

            if (pref_change_theme_result && pref_change_tam_result && pref_mode_notification_result) {
                all_prefs = false;
            }
            // all_prefs stays true unless all three override switches are on. In that case the
            // sensor rules are skipped, and theme, brightness, narration and flags keep their last
            // values for the overrides below to adjust.
            if (all_prefs) {
                // Example: readings 130, 140, 150, 160 and 170 give a mean of 150, which lies
                // between 125 and 200, so the light theme at 0.7 brightness with silent narration
                // is chosen.
                float bufferLastMeanValues = bufferBrightness.lastValuesMean(bufferBrightness.capacity);
                if (bufferLastMeanValues < Thresholds.BRIGHTNESS_LOW2MEDIUM_FENCE) {
                    newScreenTheme = R.style.Theme_BlackMedium;
                    newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_Silent;
                    newBrightness = 1;
                } else if (bufferLastMeanValues > Thresholds.BRIGHTNESS_MEDIUM2HIGH_FENCE) {
                    newScreenTheme = R.style.Theme_LightLarge;
                    newBrightness = 1;
                    newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_TTS;
                } else {
                    newScreenTheme = R.style.Theme_Light;
                    newBrightness = 0.7f;
                    newNarrationMode = InterfaceManager.NarrationModeNames.NarrationMode_Silent;
                }

            }


            if (all_prefs) {
                // With fences -15 and -5, a reading of -20 gives vibrate only, -10 gives sound
                // only and 0 gives both.
                if (noiseValue < Thresholds.NOISE_LOW2MEDIUM_FENCE) {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = true;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = false;
                } else if (noiseValue > Thresholds.NOISE_MEDIUM2HIGH_FENCE) {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = true;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = true;
                } else {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = false;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = true;
                }
            }



            // The theme switch is checked first. With the size switch also on, the size string
            // picks the exact variant of the chosen colour; with the size switch off, the current
            // size is kept and only the colour changes. An unrecognised string leaves
            // newScreenTheme as set earlier.
            if (pref_change_theme_result)
            {
                // Example: "Blanco" with size "Grande" gives Theme_LightMedium, while "Blanco"
                // without the size switch turns Theme_BlackLarge into Theme_LightLarge.
                if(pref_theme_result != null && pref_theme_result.compareTo("Blanco") == 0){
                    if(pref_change_tam_result){
                        if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Media") == 0){
                            newScreenTheme = R.style.Theme_Light;
                        }
                        else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Grande") == 0){
                            newScreenTheme = R.style.Theme_LightMedium;
                        }
                        else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Enorme") == 0){
                            newScreenTheme = R.style.Theme_LightLarge;
                        }
                    }
                    else {
                        switch(newScreenTheme) {
                            case R.style.Theme_Black:
                                newScreenTheme = R.style.Theme_Light;
                                break;
                            case R.style.Theme_BlackMedium:
                                newScreenTheme = R.style.Theme_LightMedium;
                                break;
                            case R.style.Theme_BlackLarge:
                                newScreenTheme = R.style.Theme_LightLarge;
                                break;
                        }
                    }
                }
                else if(pref_theme_result != null && pref_theme_result.compareTo("Negro") == 0){
                    if(pref_change_tam_result){
                        if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Media") == 0){
                            newScreenTheme = R.style.Theme_Black;
                        }
                        else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Grande") == 0){
                            newScreenTheme = R.style.Theme_BlackMedium;
                        }
                        else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Enorme") == 0){
                            newScreenTheme = R.style.Theme_BlackLarge;
                        }
                    }
                    else {
                        switch(newScreenTheme) {
                            case R.style.Theme_Light:
                                newScreenTheme = R.style.Theme_Black;
                                break;
                            case R.style.Theme_LightMedium:
                                newScreenTheme = R.style.Theme_BlackMedium;
                                break;
                            case R.style.Theme_LightLarge:
                                newScreenTheme = R.style.Theme_BlackLarge;
                                break;
                        }
                    }
                }
            }
            else if (pref_change_tam_result)
            {
                // Only the size switch is on, so the colour already chosen is kept and only the
                // size changes; "Enorme", for example, turns Theme_Black or Theme_BlackMedium into
                // Theme_BlackLarge. Themes outside the listed cases stay as they are.
                if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Media") == 0){
                    switch(newScreenTheme) {
                        case R.style.Theme_LightMedium:
                        case R.style.Theme_LightLarge:
                            newScreenTheme = R.style.Theme_Light;
                            break;
                        case R.style.Theme_BlackMedium:
                        case R.style.Theme_BlackLarge:
                            newScreenTheme = R.style.Theme_Black;
                            break;
                    }
                }
                else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Grande") == 0){
                    switch(newScreenTheme) {
                        case R.style.Theme_Light:
                        case R.style.Theme_LightLarge:
                            newScreenTheme = R.style.Theme_LightMedium;
                            break;
                        case R.style.Theme_Black:
                        case R.style.Theme_BlackLarge:
                            newScreenTheme = R.style.Theme_BlackMedium;
                            break;
                    }
                }
                else if(pref_tam_font_result != null && pref_tam_font_result.compareTo("Enorme") == 0){
                    switch(newScreenTheme) {
                        case R.style.Theme_Light:
                        case R.style.Theme_LightMedium:
                            newScreenTheme = R.style.Theme_LightLarge;
                            break;
                        case R.style.Theme_Black:
                        case R.style.Theme_BlackMedium:
                            newScreenTheme = R.style.Theme_BlackLarge;
                            break;
                    }
                }
            }



            // Each of the four recognised strings sets both flags, replacing the noise rule's
            // choice; any other value, or null, leaves the flags as they were.
            if (pref_mode_notification_result)
            {
                if(pref_notification_result != null && pref_notification_result.compareTo("Vibracion") == 0)
                {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = true;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = false;
                }
                else if(pref_notification_result != null && pref_notification_result.compareTo("Sonido") == 0)
                {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = false;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = true;
                }
                else if(pref_notification_result != null && pref_notification_result.compareTo("VibracionySonido") == 0)
                {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = true;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = true;
                }
                else if(pref_notification_result != null && pref_notification_result.compareTo("SilencioTotal") == 0)
                {
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil] = false;
                    newComprobarNotificaciones[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil] = false;
                }
            }


            // Only changed settings are pushed, so a steady environment makes no calls; the
            // notification flags need no push because they were written straight into
            // InterfaceManager's array.
            if(newScreenTheme != InterfaceManager.currentTheme) {
                interfaceManager.changeTheme(newScreenTheme);
            }

            if(newBrightness != interfaceManager.brightnessLevel) {
                interfaceManager.changeScreenBrightness(newBrightness);
            }

            if(newNarrationMode != InterfaceManager.currentNarrationMode) {
                interfaceManager.changeNarrationMode(newNarrationMode);
            }

        }

    }




    private VersionsOfRules myRules = null;
    private Context ctx;
    /**
     * The context the static notifications use: the one the environment manager was created with.
     */
    private static Context appContext;
    /**
     * Vibration length in milliseconds, the unit Vibrator.vibrate(long) takes.
     */
    static final long NOTIFICATION_VIBRATION = 300;

    public EnvironmentRules(Context context) {
        ctx = context;
        // The static field is replaced on every construction, so the notify methods always use the
        // context of the most recently created instance.
        appContext = context;

        myRules = new VersionsOfRules();

        interfaceManager = InterfaceManager.getSharedInstance(context);
    }






    /**
     * Copies the map into a TreeMap and scans its entries in key order for a case-insensitive
     * match, returning the first hit or 0 when nothing matches.
     */
    private float getValueForKey(String keyParam) {
        float result = 0;

        Map<String, Float> mapData = new TreeMap<String, Float>(environmentalData);
        Set<Map.Entry<String, Float>> mapSet = mapData.entrySet();
        Iterator<Map.Entry<String, Float>> it =  mapSet.iterator();
        Map.Entry<String, Float> mapEntry;

        while(it.hasNext()) {
            mapEntry = it.next();
            if(keyParam.equalsIgnoreCase(mapEntry.getKey())) {
                result = mapEntry.getValue();
                break;
            }
        }


        return result;
    }



    /**
     * The manager's timer runs updateSensors before calling this, so all three keys have been
     * written by then.
     */
    public void manageEnvironmentData(HashMap<String, Float> data) {
        environmentalData = data;
        brightnessValue = getValueForKey(EnvironmentPersistence.BRIGHTNESS_SENSOR);
        noiseValue      = getValueForKey(EnvironmentPersistence.NOISE_SENSOR);
        batteryValue    = getValueForKey(EnvironmentPersistence.BATTERY_SENSOR);
    }


    /**
     * Read on every tick, so a preference saved in settings takes effect at the next tick.
     */
    public void manageUserPrefsData() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        pref_change_theme_result = sharedPrefs.getBoolean("pref_change_theme", false);
        pref_theme_result = sharedPrefs.getString("pref_theme", null);
        pref_change_tam_result = sharedPrefs.getBoolean("pref_change_tam", false);
        pref_tam_font_result = sharedPrefs.getString("pref_tam_font", null);
        pref_mode_notification_result = sharedPrefs.getBoolean("pref_mode_notification", false);
        pref_notification_result = sharedPrefs.getString("pref_notification", null);

    }


    public void executeRules() {
        // Calling this before the two methods above makes the rules use the previous tick's
        // values, or the defaults on the first tick.
        myRules.versionSensors();
    }





    /**
     * Signals a fetched batch of tweets in the current notification mode.
     */
    public static void notifyNewUpdate() {
        notifyByMode();
    }

    /**
     * Signals a post, retweet or favourite in the current notification mode.
     */
    public static void notifyNewPost() {
        notifyByMode();
    }

    /**
     * Vibrates when index 0 of InterfaceManager.currentComprobarNotificaciones is set, and plays
     * the default notification sound when index 1 is.
     */
    private static void notifyByMode() {
        // appContext must be set, so an EnvironmentRules has to be constructed before any notify
        // call.
        boolean[] modo = InterfaceManager.currentComprobarNotificaciones;
        if (modo[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_VibrarElMovil]) {
            ((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(NOTIFICATION_VIBRATION);
        }
        if (modo[InterfaceManager.ComprobarNotificacionesNames.ComprobarNotificaciones_SonidoMovil]) {
            Ringtone sonido = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null, for example when there is no default notification
            // sound, so the play call is guarded.
            if (sonido != null) {
                sonido.play();
            }
        }
    }


}
