/*
 * Timber tree that acts only on records at DEBUG priority or above that carry a throwable. It
 * reports the throwable to analytics and writes the message plus its stack trace to Logcat at the
 * same priority. All other records are dropped.
 */
package in.eltenix.wa_11_h_a.core;

import android.util.Log;

import in.eltenix.wa_11_h_a.util.AnalyticsEvents;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogTree extends timber.log.Timber.Tree {
    public static final LogTree INSTANCE = new LogTree();

    private LogTree() {}

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.DEBUG || t == null) return;
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        AnalyticsEvents.logException(t);
        Log.println(priority, tag, message + "\n" + stackTrace);
    }
}
