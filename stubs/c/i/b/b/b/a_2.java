// Stand-in for the mobile ads SDK's utility class: logging, a null check and Tasks.call.
package c.i.b.b.b;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 {
    static final String TAG = "Ads";

    public static void O2(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void H2(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void T2(String msg) {
        Log.i(TAG, msg);
    }

    public static void V2(String msg) {
        Log.w(TAG, msg);
    }

    /** Returns ref; throws a NullPointerException with msg when it is null. */
    public static <T> T p(T ref, String msg) {
        return Objects.requireNonNull(ref, msg);
    }

    /** Runs the callable on the executor. */
    public static <T> Task<T> d(Executor executor, Callable<T> callable) {
        return Tasks.call(executor, callable);
    }
}
