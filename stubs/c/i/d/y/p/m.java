// Stand-in for Firebase Remote Config's parameter handler: the active and default value stores.
package c.i.d.y.p;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class m {
    /** Active values. */
    public final Map<String, String> c_4 = new HashMap<>();
    /** Defaults. */
    public final Map<String, String> d = new HashMap<>();

    /** The store's value for key, or null. */
    public static String c(Map<String, String> store, String key) {
        return store.get(key);
    }

    /** A copy of the store's values. */
    public static Map<String, String> b(Map<String, String> store) {
        return new HashMap<>(store);
    }

    /** Tells listeners that key was read from the active values. */
    public void a(String key, Map<String, String> values) {
        Log.d("RemoteConfig", "Read active " + key + " = " + values.get(key));
    }

    /** Logs that key has no value of that type. */
    public static void d(String key, String type) {
        Log.w("RemoteConfig", "No " + type + " value for " + key);
    }
}
