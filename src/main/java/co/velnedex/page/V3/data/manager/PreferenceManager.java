/*
 * Keeps app settings in a private SharedPreferences file and exposes them through one lazily
 * created instance. The constructor reads the user id and a Gson-serialized FbPage once and caches
 * them in fields. Their setters update both the field and storage, and their getters return only
 * the field. The launch and home-page flags are read from storage on every call. Writes use
 * apply(), so later reads in the same process see them at once.
 */
package co.velnedex.page.V3.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

import co.velnedex.page.ApplicationVelnedex;
import co.velnedex.page.facebook.FbPage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PreferenceManager {

    private static final String pref_name = "velnedex_preference";
    private SharedPreferences sharedpreferences;
    public static PreferenceManager preferenceManager = null;

    private String userId;
    private FbPage staticPage;

    /**
     * The first call builds the instance and reads storage, so ApplicationVelnedex.getInstance()
     * must already return the application context.
     */
    public static PreferenceManager getInstance(){
        if(preferenceManager == null){
            preferenceManager = new PreferenceManager();
        }
        return preferenceManager;
    }

    public PreferenceManager(){
        sharedpreferences =  ApplicationVelnedex.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("user_id", null);
        String page = sharedpreferences.getString("fb_page", null);
        // When nothing is stored under "fb_page", the static page starts as null.
        staticPage = (page != null) ? new Gson().fromJson(page, FbPage.class) : null;
    }

    public void setCurrentUserId(String id){
        userId = id;
        sharedpreferences.edit().putString("user_id", userId).apply();
    }

    public String getCurrentUserId(){
        return userId;
    }

    public void setStaticPage(FbPage fbPage){
        staticPage = fbPage;
        sharedpreferences.edit().putString("fb_page", new Gson().toJson(fbPage)).apply();
    }

    public FbPage getStaticPage(){
        return staticPage;
    }

    public void save(){

    }

    /**
     * Returns a new list each call, holding three fixed labels in display order.
     */
    public List<String> notificationModes(){
        List<String> arr = new ArrayList<String>();
        arr.add("Quite Often");
        arr.add("Balanced Poll");
        arr.add("Battery Saver");
        return arr;
    }

    public boolean isFirstLaunch(){
        // Defaults to true until setIsFirstLaunch(false) has been stored.
        return sharedpreferences.getBoolean("is_first_launch", true);
    }

    public void setIsFirstLaunch(boolean isFirstLaunch){
        sharedpreferences.edit().putBoolean("is_first_launch", isFirstLaunch).apply();
    }

    public boolean isHomePageSettup(){
        // Defaults to false until setIsHomePageSettup(true) has been stored.
        return sharedpreferences.getBoolean("is_homepage_prepared", false);
    }

    public void setIsHomePageSettup(boolean isHomePageSettup){
        sharedpreferences.edit().putBoolean("is_homepage_prepared", isHomePageSettup).apply();
    }
}
