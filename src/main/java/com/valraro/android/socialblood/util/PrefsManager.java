/*
 * Stores small app state in a private SharedPreferences file: a donate flag and the current User,
 * serialized as Gson JSON under the key "USER". putObject rejects null objects and empty keys and
 * writes with commit, while the other setters use apply. getObject returns null when the key is
 * missing and turns any parse failure into IllegalArgumentException.
 */
package com.valraro.android.socialblood.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valraro.android.socialblood.model.User;

public class PrefsManager {
    SharedPreferences prefs;
    Gson gson;

    public PrefsManager(Context context) {
        final String PREF_FILE = "com.valraro.android.socialblood.PREF_FILE";
        prefs = context
                .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @SuppressLint("CommitPrefEdits")
    public void putObject(String key, Object obj) {
        if (obj == null)
            throw new IllegalArgumentException("object is null");

        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("key is empty or null");

        // commit writes synchronously, so the JSON is on disk by the time putObject returns.
        prefs.edit().putString(key, gson.toJson(obj)).commit();
    }

    public <T> T getObject(String key, Class<T> c) {
        String json = prefs.getString(key, null);
        T obj = null;
        if (json != null) {
            try {
                // Gson matches fields by name, so JSON saved from another class may parse into an
                // object with default field values rather than fail. Only malformed or
                // type-incompatible JSON reaches the catch.
                obj = gson.fromJson(json, c);
            }
            catch (Exception e) {
                throw new IllegalArgumentException(
                        "Object storaged with key " + key + " is instanceof other class");
            }
        }
        return obj;
    }

    // BEGIN Common region
    public void setDonateStatus(final boolean donateStatus) {
        prefs.edit().putBoolean("PREF_DONATE_STATUS", donateStatus).apply();
    }

    public boolean isDonateStatus() {
        // Returns false when the flag was never set.
        return prefs.getBoolean("PREF_DONATE_STATUS", false);
    }

    ///////////////////// USER FUNCTIONS ///////////////////////
    public void saveUser(final User user) {
        final String KEY_USER = "USER";
        putObject(KEY_USER, user);
    }

    public User getUser() {
        final String KEY_USER = "USER";
        return getObject(KEY_USER, User.class);
    }

    /**
     * After clearUser, getUser returns null because the key is gone.
     */
    public void clearUser() {
        final String KEY_USER = "USER";
        prefs.edit().remove(KEY_USER).apply();
    }
}
