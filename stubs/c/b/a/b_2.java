// Stand-in for a settings helper library: keeps a string setting.
package c.b.a;

import android.content.Context;

public class b_2 {
    /** Stores value under key in the app's default SharedPreferences file. */
    public static void h0(Context context, String key, String value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
