/*
 * Keeps the app's user session and settings as string and boolean values in one private
 * SharedPreferences file named after this class. Each instance opens that file and holds a single
 * editor that every setter reuses. Each setter puts one key and calls apply, which updates the
 * in-memory values at once and writes to disk in the background. createLogin stores the farmer id,
 * name, mobile and logged-in flag in one apply, isLoggedIn reads that flag, and clearSession wipes
 * the whole file. The single getters return an empty string for a missing key, while
 * getUserDetails returns null entries.
 */
package com.fentetra.fulwari.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AppPreferences {

    /**
     * The file name is the simple class name, so renaming the class would point at a new, empty
     * file and lose the stored values.
     */
    private static final String APP_SHARED_PREFS = AppPreferences.class.getSimpleName();

    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_THEME_STYLE = "theme_style";
    private static final String KEY_FARMER_ID = "farmer_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_STATE_ID = "state_id";
    private static final String KEY_DISTRICT_ID = "district_id";
    private static final String KEY_BLOCK_ID = "block_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String PRODUCT_ITEM_LIST = "productitemlist";
    private static final String BUDGE_ITEM_LIST = "budgeitemlist";

    private SharedPreferences _sharedPrefs;
    private SharedPreferences.Editor _prefsEditor;
    private static final String LOGIN_TOKEN = "login_token";
    private static final String LANGUAGE_ID = "language_id";

    public static final String PRODUCT_CART = "Product_cart";

    public AppPreferences(Context context) {
        this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
                Activity.MODE_PRIVATE);
        // The editor is opened once here and shared by every setter; a put is only persisted
        // because each write path ends with apply.
        this._prefsEditor = _sharedPrefs.edit();
    }

    public String getProductItemList() {
        // Returns an empty string when nothing has been stored, so callers that parse this list
        // must handle that case.
        return _sharedPrefs.getString(PRODUCT_ITEM_LIST, "");
    }

    public void setProductItemList(String productItemList) {
        _prefsEditor.putString(PRODUCT_ITEM_LIST, productItemList);
        _prefsEditor.apply();
    }

    public String getBudgeItemList() {
        return _sharedPrefs.getString(BUDGE_ITEM_LIST, "");
    }

    public void setBudgeItemList(String budgeItemList) {
        _prefsEditor.putString(BUDGE_ITEM_LIST, budgeItemList);
        _prefsEditor.apply();
    }

    public String getFarmerId() {
        return _sharedPrefs.getString(KEY_FARMER_ID, "");
    }

    public void setFarmerId(String FarmerId) {
        _prefsEditor.putString(KEY_FARMER_ID, FarmerId);
        _prefsEditor.apply();
    }

    public String getFcmToken() {
        return _sharedPrefs.getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        _prefsEditor.putString(KEY_FCM_TOKEN, fcmToken);
        _prefsEditor.apply();

    }

    /**
     * Create login session
     */
    public void createLogin(String farmer_id, String name, String mobile) {
        // Storing farmer id in pref
        _prefsEditor.putString(KEY_FARMER_ID, farmer_id);

        // Storing name in pref
        _prefsEditor.putString(KEY_NAME, name);

        // Storing mobile in pref
        _prefsEditor.putString(KEY_MOBILE, mobile);

        // Storing login value as TRUE
        _prefsEditor.putBoolean(KEY_IS_LOGGED_IN, true);

        // commit changes
        _prefsEditor.apply();
    }

    public boolean isLoggedIn() {
        // False until createLogin has run, and false again after clearSession removes the flag.
        return _sharedPrefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void clearSession() {
        // Clears every key in the file, not only the login keys, so theme, language, tokens and
        // location ids are lost as well.
        _prefsEditor.clear();
        _prefsEditor.apply();
    }

    public HashMap<String, String> getUserDetails() {
        // Unlike the single getters, missing keys come back as null here; before createLogin the
        // map holds id, name and mobile all mapped to null.
        HashMap<String, String> user = new HashMap<>();
        // farmer id
        user.put("id", _sharedPrefs.getString(KEY_FARMER_ID, null));

        // user name
        user.put("name", _sharedPrefs.getString(KEY_NAME, null));

        // user mobile
        user.put("mobile", _sharedPrefs.getString(KEY_MOBILE, null));

        return user;
    }

    public String getThemeStyle() {
        return _sharedPrefs.getString(KEY_THEME_STYLE, "");
    }

    public void setThemeStyle(String themeStyle) {
        _prefsEditor.putString(KEY_THEME_STYLE, themeStyle);
        _prefsEditor.apply();
    }

    public String getLanguageId() {
        return _sharedPrefs.getString(LANGUAGE_ID, "");
    }

    public void setLanguageId(String languageId) {
        _prefsEditor.putString(LANGUAGE_ID, languageId);
        _prefsEditor.apply();
    }

    public String getStateId() {
        return _sharedPrefs.getString(KEY_STATE_ID, "");
    }

    public void setStateId(String stateId) {
        _prefsEditor.putString(KEY_STATE_ID, stateId);
        _prefsEditor.apply();
    }

    public String getDistrictId() {
        return _sharedPrefs.getString(KEY_BLOCK_ID, "");
    }

    public void setDistrictId(String districtId) {
        _prefsEditor.putString(KEY_BLOCK_ID, districtId);
        _prefsEditor.apply();
    }

    public String getBlockId() {
        return _sharedPrefs.getString(KEY_DISTRICT_ID, "");
    }

    public void setBlockId(String blockId) {
        _prefsEditor.putString(KEY_DISTRICT_ID, blockId);
        _prefsEditor.apply();
    }

    public String getUserId() {
        return _sharedPrefs.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        _prefsEditor.putString(KEY_USER_ID, userId);
        _prefsEditor.apply();
    }

    public String getPlayerId() {
        return _sharedPrefs.getString(KEY_PLAYER_ID, "");
    }

    public void setPlayerId(String playerId) {
        _prefsEditor.putString(KEY_PLAYER_ID, playerId);
        _prefsEditor.apply();
    }

    public String getLoginToken() {
        // Defaults to an empty string, so an empty result means no token has been stored since the
        // last clearSession.
        return _sharedPrefs.getString(LOGIN_TOKEN, "");
    }

    public void setLoginToken(String loginToken) {
        _prefsEditor.putString(LOGIN_TOKEN, loginToken);
        _prefsEditor.apply();
    }

}
