/*
 * Appends one crash record to crash.log: a timestamp and the current thread's name on one line,
 * then the full stack trace.
 */
package app.device.auth;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes an uncaught exception to crash.log in the app's files folder.
 */
public class CrashReporter {

    public static void writeCrashLog(Throwable e, Context context) {
        // FileWriter's second argument, true, opens the file for appending, so each record is
        // added after the earlier ones.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            // Thread.currentThread is the thread calling this method, which need not be the one
            // that threw e.
            writer.println(new Date() + " " + Thread.currentThread().getName());
            e.printStackTrace(writer);
        } catch (IOException ex) {
            // A write failure is only logged, so a crash record can be lost without the caller
            // knowing.
            Logger.logError("writeCrashLog : " + ex);
        }
    }
}
