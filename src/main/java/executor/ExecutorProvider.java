/*
 * Every Executor returned shares one static Handler on the main looper, so execute posts the
 * Runnable to the main queue, even when called from the main thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the given work on the main thread.
 */
public class ExecutorProvider {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Executor getExecutor() {
        return mainHandler::post;
    }
}
