/*
 * Wraps one private SharedPreferences store in typed getters and setters, each tied to a fixed key
 * ending in "_6". Every method reads or writes through mPrefs, so start() must run first. Each
 * setter writes one key and commits it with apply(), which updates the in-memory store at once and
 * writes to disk in the background. Each getter returns its hard-coded default when the key was
 * never written, so a fresh install gets values such as speed 0.0016, intensity 120 and wind
 * direction 3.
 */
package com.elsalin.snow;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class PrefClass_6 extends ContextWrapper {

    public PrefClass_6(Context base) {
        super(base);

    }
/**
 * Null until start() runs; any getter or setter called before that throws NullPointerException.
 */
public SharedPreferences mPrefs;
    /**
     * These five fields are never reassigned, so the defaults for ad package, ad photo, width,
     * height and control number are "", "", 0, 0 and 0.
     */
    private String HOME_ADS_PACKAGE_6 = "";
    private String HOME_ADS_PHOTO_URL_6 = "";
    private int WIDTH_6 = 0;
    private int HEIGHT_6 = 0;
    private int CONTROL_NR_6 = 0;


    public void start(){

        // Binds the store with MODE_PRIVATE, so only this app can read it.
        mPrefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }


    public boolean getShowThis(){

        // Defaults to true, so the option starts checked until a user turns it off.
        return mPrefs.getBoolean("showthis_6",true);
    }

    public void setShowThis(boolean val){
        mPrefs.edit().putBoolean("showthis_6", val).apply();
    }

    public float getSnowSpeed(){

        // Preference_6 keeps this value between 0.0002 and 0.0030 through its seek bar; the
        // default 0.0016 sits at the middle step.
        return mPrefs.getFloat("wind_spee_6", 0.0016f);
    }
    public void setSnowSpeed(float val){
        mPrefs.edit().putFloat("wind_spee_6", val).apply();
    }
    public int getSnowIntensity(){

        // Preference_6 keeps this between 30 and 210; the default 120 is the middle step.
        return mPrefs.getInt("snowIntensit_6",120);
    }
    public void setSnowIntensity(int val){
        mPrefs.edit().putInt("snowIntensit_6", val).apply();
    }
    public int getWindDirection(){

        // Holds a spinner position in Preference_6's items array, so the default 3 selects "Softly
        // right".
        return mPrefs.getInt("windDirections_6",3);
    }
    public void setWindDirection(int val){
        mPrefs.edit().putInt("windDirections_6", val).apply();
    }

    public int getNrOpen(){

        return mPrefs.getInt("nropen_6",0);
    }
    public void setNrOpen(int val){
        mPrefs.edit().putInt("nropen_6", val).apply();
    }

    public boolean getSound(){

        return mPrefs.getBoolean("sound_6",false);
    }

    public void setSound(boolean val){
        mPrefs.edit().putBoolean("sound_6", val).apply();
    }


    public boolean picReady(){
        // Returns true only when both the site flag and the picture flag have been set to true;
        // each defaults to false.
        return  getSiteState() && getPicState();
    }

    public int getStato(){

        return mPrefs.getInt("stato_6",10);
    }

    public void setStato(int val){
        mPrefs.edit().putInt("stato_6", val).apply();
    }

    public boolean getIgnore(){
        return mPrefs.getBoolean("ignore_6",false);
    }

    public void setIgnore(boolean val){
        mPrefs.edit().putBoolean("ignore_6", val).apply();
    }

    public int getWidth(){

        return mPrefs.getInt("width_6",WIDTH_6);
    }

    public void setWidth(int val){
        mPrefs.edit().putInt("width_6", val).apply();
    }

    public int getHeight(){

        return mPrefs.getInt("height_6",HEIGHT_6);
    }

    public void setHeght(int val){
        mPrefs.edit().putInt("height_6", val).apply();
    }

    public int getControlNr(){

        return mPrefs.getInt("controlnr_6",CONTROL_NR_6);
    }

    public void setControlNr(int val){
        mPrefs.edit().putInt("controlnr_6", val).apply();
    }

    public String getAdPhoto(){
        return mPrefs.getString("ad_photo_6", HOME_ADS_PHOTO_URL_6);
    }
    public void setAdPhoto(String val){
        mPrefs.edit().putString("ad_photo_6", val).apply();
    }

    public String getAdPackage(){
        return mPrefs.getString("ad_package_6", HOME_ADS_PACKAGE_6);
    }
    public void setAdPackage(String val){
        mPrefs.edit().putString("ad_package_6", val).apply();
    }

    public boolean getPicState(){
        return mPrefs.getBoolean("picstate_6",false);
    }

    public void setPicState(boolean val){
        mPrefs.edit().putBoolean("picstate_6", val).apply();
    }

    public boolean getSiteState(){
        return mPrefs.getBoolean("sitestate_6",false);
    }

    public void setSiteState(boolean val){
        mPrefs.edit().putBoolean("sitestate_6", val).apply();
    }

    public String getStoreName(){
        // The default is a single space, not an empty string.
        return mPrefs.getString("storename_6", " ");
    }
    public void setStoreName(String val){
        mPrefs.edit().putString("storename_6", val).apply();
    }

}
