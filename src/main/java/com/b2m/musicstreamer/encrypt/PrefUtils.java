/*
 * Shares one wrapper around the app's default SharedPreferences that stores the secret key string
 * under "SECRET_KEY". getInstance must run before the other methods, since they read the static
 * myPrefs it sets.
 */
package com.b2m.musicstreamer.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static final PrefUtils prefUtils = new PrefUtils();
    public static SharedPreferences myPrefs = null;

    /**
     * Get PrefUtils instance
     */
    public static PrefUtils getInstance(Context context) {
        if (myPrefs == null) {
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefUtils;
    }

    /**
     * Store secret key on shared preference
     */
    public void saveSecretKey(String secretKey) {
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putString("SECRET_KEY", secretKey);
        editor.commit();
    }

    /**
     * Get secret key
     */
    public String getSecretKey() {
        // Returns null when no key is stored yet, which getSecretKey in EncryptDecryptUtils takes
        // as the signal to generate one.
        return myPrefs.getString("SECRET_KEY", null);
    }
}
