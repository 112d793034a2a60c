package app.storage.prefs;

import com.orhanobut.hawk.Hawk;

/**
 * Key-value store of the app's settings, a thin static facade over Hawk. Hawk must be built
 * before the first call.
 */
public class PreferenceStore {

    private PreferenceStore() {
    }

    /**
     * Gives null when the key is absent.
     */
    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static <T> boolean put(String key, T value) {
        return Hawk.put(key, value);
    }

    public static boolean remove(String key) {
        return Hawk.delete(key);
    }

    public static boolean clear() {
        return Hawk.deleteAll();
    }

    public static <T> T getValue(String key, T defaultValue) {
        return get(key, defaultValue);
    }

    public static <T> boolean putValue(String key, T value) {
        return put(key, value);
    }
}
