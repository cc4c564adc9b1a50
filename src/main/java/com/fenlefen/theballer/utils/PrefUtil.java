/*
 * Keeps app state in one private SharedPreferences file: the login flag, phone number, token and
 * user JSON, location, tab categories, unread messages, and launch flags. Callers get the instance
 * lazily through getInstance, but every construction reassigns the static preferences and editor
 * that all methods share. Each write goes through that one editor and commits synchronously.
 * Readers treat a missing key as an empty string and return null, otherwise parsing the JSON with
 * Gson or an entity's fromJson. The two launch flags are read-once: the getter returns the stored
 * value and then flips it.
 */
package com.fenlefen.theballer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlefen.theballer.entities.AuthToken;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.entities.MessageEntity;
import com.fenlefen.theballer.entities.TabEntity;
import com.fenlefen.theballer.entities.UserEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences帮助类
 */
public class PrefUtil {

    private static PrefUtil mInstance = null;
    /**
     * Static, so every instance shares these; the constructor overwrites both on each run.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    public static final String KEY_APPPLICATION_SPF_MAIN = "TB_APPLICATION_SPF_MAIN";
    public static final String KEY_FIRST_LAUNCHING = "KEY_FIRST_LAUNCHING";
    public static final String KEY_LANDING_PAGE_SHOWN = "KEY_LANDING_PAGE_SHOWN";//引导页是否展示过

    /**
     * Synchronized lazy creation; only the first call's context is used, and later arguments are
     * ignored.
     */
    public synchronized static PrefUtil getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new PrefUtil(context);
        }

        return mInstance;
    }

    public PrefUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(KEY_APPPLICATION_SPF_MAIN, Context.MODE_PRIVATE);
        // A single editor reused by every write; edits staged on it take effect only at commit.
        mEditor = mSharedPreferences.edit();
    }

    private static final String LOGIN = "LOGIN";


    private static final String USER_PHONE = "USER_PHONE";
    private static final String AUTH_TOKEN = "AUTH_TOKEN";
    private static final String USER_INFO = "USER_INFO";//用户信息
    private static final String SSO_TYPE = "SSO_TYPE";
    private static final String USER_LOCATION = "USER_LOCATION";

    private static final String CATEGORY = "CATEGORY";//标签分类
    private static final String UNREAD_MESSAGE = "UNREAD_MESSAGE";//未读消息

    /**
     * Defaults to false, becomes true only through saveToken, and is cleared by removeUserInfo.
     */
    public boolean isLogin() {
        return mSharedPreferences.getBoolean(LOGIN, false);
    }

    public boolean getLandingPageShown() {
        // The first call returns false and stores true, so every later call returns true.
        boolean isShown = mSharedPreferences.getBoolean(KEY_LANDING_PAGE_SHOWN, false);
        mEditor.putBoolean(KEY_LANDING_PAGE_SHOWN, true).commit();
        return isShown;
    }

    public boolean isFirstLunching() {
        // The first call returns true (the default) and stores false, so later calls return false.
        boolean isFirst = mSharedPreferences.getBoolean(KEY_FIRST_LAUNCHING, true);
        mEditor.putBoolean(KEY_FIRST_LAUNCHING, false).commit();
        return isFirst;
    }

    /**
     * Clears token, login, user info and SSO type, but keeps the phone, location, tabs, messages
     * and launch flags.
     */
    public void removeUserInfo() {
        mEditor.remove(AUTH_TOKEN);
        mEditor.remove(LOGIN);
        mEditor.remove(USER_INFO);
        mEditor.remove(SSO_TYPE);
        mEditor.commit();
    }

    public void saveToken(String access_info) {
        mEditor.putString(AUTH_TOKEN, access_info).commit();
        // Saving any token string, even an empty one, also marks the user as logged in.
        setLogin();
    }

    public void saveUserAccount(String phone) {
        // The phone survives removeUserInfo, so a stored account can remain after logout.
        mEditor.putString(USER_PHONE, phone).commit();
    }

    public String getUserAccount() {
        return mSharedPreferences.getString(USER_PHONE, "");
    }

    public AuthToken getToken() {

        String json = mSharedPreferences.getString(AUTH_TOKEN, "");

        // Null when no token is stored; otherwise Gson maps the stored JSON onto AuthToken.
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, AuthToken.class);
    }

    private void setLogin() {
        mEditor.putBoolean(LOGIN, true).commit();
    }

    public UserEntity getUserInfo() {
        String json = mSharedPreferences.getString(USER_INFO, "");
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserEntity.class);
    }

    public void saveUserInfo(String json) {
        mEditor.putString(USER_INFO, json).commit();
    }

    /**
     * 改变我的头像
     *
     * @param path 新头像地址
     */
    public void updateUserAvatar(String path) {
        UserEntity entity = getUserInfo();
        if (entity != null) {
            entity.avatar = path;
        }
        // Saves even when no user is stored, in which case Gson serializes the null itself.
        saveUserInfo(new Gson().toJson(entity));
    }

    public void modToken(String access_token) {
        AuthToken authToken = getToken();
        if (authToken != null) {
            authToken.access_token = access_token;
        }
        // With no stored token, the null is serialized and saveToken still runs, setting the login
        // flag.
        saveToken(new Gson().toJson(authToken));
    }

    public void modNickNAme(String newName) {
        UserEntity entity = getUserInfo();
        // Unlike updateUserAvatar, this writes nothing when no user is stored.
        if (entity != null) {
            entity.nickname = newName;
            saveUserInfo(new Gson().toJson(entity));
        }
    }

    public void saveUserLocation(LocationEntity entity) {
        mEditor.putString(USER_LOCATION, new Gson().toJson(entity)).commit();
    }

    public LocationEntity getUserLocation() {
        String json = mSharedPreferences.getString(USER_LOCATION, "");
        return StringUtils.isEmpty(json) ? null : LocationEntity.fromJson(json);
    }

    public void saveTabs(String response) {
        mEditor.putString(CATEGORY, response).commit();
    }

    public List<TabEntity> getTabs() {

        String json = mSharedPreferences.getString(CATEGORY, "");
        // The anonymous TypeToken subclass carries the generic ArrayList<TabEntity> type, so Gson
        // builds TabEntity elements.
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, new TypeToken<ArrayList<TabEntity>>() {
        }.getType());
    }

    public void saveMessage(String response) {
        mEditor.putString(UNREAD_MESSAGE, response).commit();
    }

    public MessageEntity getMessage() {

        String json = mSharedPreferences.getString(UNREAD_MESSAGE, "");

        return StringUtils.isEmpty(json) ? null : MessageEntity.fromJson(json);
    }
}
