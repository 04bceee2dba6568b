/*
 * Stores and reads the Base64 key text under "SECRET_KEY" in the default SharedPreferences.
 * getInstance must be called with a Context before either method, because only it sets myPrefs.
 */
package com.tallerio.official.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static final PrefUtils prefUtils = new PrefUtils();
    public static SharedPreferences myPrefs = null;

    public static PrefUtils getInstance(Context context) {
        if (myPrefs == null) {
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefUtils;
    }

    public void saveSecretKey(String encodedKey) {
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString("SECRET_KEY", encodedKey);
        editor.commit();
    }

    public String getSecretKey() {
        // Returns null when nothing was saved, which EncryptDecryptUtils takes as the cue to
        // generate a key.
        return myPrefs.getString("SECRET_KEY", null);
    }
}
