/*
 * Stores any serializable object in SharedPreferences as Base64 text of its Java serialization.
 * One shared instance holds a single prefs target, and each getInstance call may retarget it: an
 * empty name selects the default preferences, any other name its own file, and cachedName records
 * the choice. getObject and putObject act on whichever file the latest getInstance selected, so a
 * reference kept across another caller's getInstance reads and writes that other file.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.net.Helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectPrefs {

    public static ObjectPrefs instance = new ObjectPrefs();
    public static String cachedName = null;
    public SharedPreferences prefs = null;

    public static ObjectPrefs getInstance(String prefsFileName) {
        // instance is created at class load, so the locked block runs only if instance has been
        // set to null.
        if (Helper.isNull(instance)) {
            synchronized (ObjectPrefs.class) {
                if (Helper.isNull(instance)) {
                    instance = new ObjectPrefs();
                }
            }
        }

        // Re-targets when no prefs are set yet, or when the default is both requested and current.
        // Otherwise it switches only when the name differs from cachedName: after
        // getInstance("user"), getInstance(null) takes the else branch, switches to the default
        // preferences and clears cachedName.
        if (Helper.isNull(instance.prefs)
                || (Helper.isEmpty(prefsFileName)
                && Helper.isEmpty(cachedName))) {
            if (Helper.isEmpty(prefsFileName)) {
                instance.prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance2());
                cachedName = null;
            } else {
                instance.prefs = MainApplication.getInstance2().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                cachedName = prefsFileName;
            }
        } else {
            if (!Helper.equalString(prefsFileName, cachedName, true)) {
                if (Helper.isEmpty(prefsFileName)) {
                    instance.prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance2());
                    cachedName = null;
                } else {
                    instance.prefs = MainApplication.getInstance2().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                    cachedName = prefsFileName;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the key is missing or the text fails to decode or deserialize, since every
     * exception is swallowed. The stored text must come from putObject.
     */
    public Object getObject(final String key) {
        Object result = null;

        String encodedObject = prefs.getString(key, null);
        if (Helper.isNotNull(encodedObject)) {
            byte[] b64Bytes = Base64.decode(encodedObject, Base64.DEFAULT);

            ByteArrayInputStream bis = new ByteArrayInputStream(b64Bytes);

            try {
                ObjectInputStream ois = null;
                ois = new ObjectInputStream(bis);
                result = ois.readObject();
            } catch (Exception ignored) {
            }
        }

        return result;
    }

    /**
     * value must be Serializable for writeObject. commit writes synchronously, so the value is on
     * disk when the method returns.
     */
    public void putObject(final String key, final Object value) {
        SharedPreferences.Editor editor = prefs.edit();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
        } catch (Exception ignored) {
        }

        editor.putString(key, new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT)));
        editor.commit();
    }

}
