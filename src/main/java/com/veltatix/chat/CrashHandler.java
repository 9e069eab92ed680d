/*
 * Logs every uncaught exception with its innermost cause's message and full stack trace, then
 * passes it on to whatever default handler was installed when this handler was built. The handler
 * is captured once in the constructor, so it should be constructed before being installed as the
 * default.
 */
package com.veltatix.chat;

import android.app.Activity;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler m_defaultHandler;

    public CrashHandler(Activity m_activity) {
        // Captured at construction; if this object is already the default by then, the check in
        // uncaughtException keeps it from calling itself.
        m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private static String getRootCauseMessage(Throwable e) {
        Throwable cause = e;
        // Walks to the deepest cause; its message may be null, which the caller then concatenates
        // as "null".
        while (cause.getCause() != null)
            cause = cause.getCause();

        return cause.getMessage();
    }

    private static String getStackTraceString(Throwable e) {
        StringWriter sr = new StringWriter();
        PrintWriter pw = new PrintWriter(sr);
        e.printStackTrace(pw);
        return sr.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String message = "Fatal error: " + getRootCauseMessage(ex);
        Log.e("watsup", message + "\n\n" + getStackTraceString(ex));

        if (m_defaultHandler != null && m_defaultHandler != this) {
            m_defaultHandler.uncaughtException(thread, ex);
        }
    }
}
