/*
 * Stores values in a preferences file named "config" in private mode. Every method opens the file
 * lazily on its first call and caches it in a static field that all methods share. Objects are
 * turned into bytes by Java serialization and stored as Base64 text; getObject reverses this.
 * Boolean, long and string values are written directly. All writes use apply().
 */
package app.strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefsUtils {

    /**
     * Null until the first call of any method. After that, every method reuses it, so the Context
     * passed to later calls is not used to open the file.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * Returns null when the key is missing or when reading the object fails; the exception is
     * printed. The cast to T is unchecked, so a stored object of another type fails only where the
     * caller assigns the result.
     */
    public static <T> T getObject(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        String userBase64 = sharedPreferences.getString(key, null);
        if (userBase64 == null) {
            return null;
        }
        // Uses the same DEFAULT flag as putObject. Malformed Base64 makes decode throw here,
        // outside the try, so that error reaches the caller.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(userBase64.getBytes(), Base64.DEFAULT));
        ObjectInputStream objectInputStream = null;
        Object user = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            user = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T)user;
    }

    /**
     * Returns true once the string is passed to apply(). If any object in the graph is not
     * Serializable, the exception is caught, nothing is stored and the method returns false.
     */
    public static <T> boolean putObject(Context context, String key, T object) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        boolean success = false;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(object);
            String userBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            // apply() updates the in-memory map at once and writes to disk later, so a getObject
            // that follows sees the new value.
            sharedPreferences.edit().putString(key, userBase64).apply();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Writes with apply() after the same lazy open of the file.
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putString(key, value).apply();
    }
}
