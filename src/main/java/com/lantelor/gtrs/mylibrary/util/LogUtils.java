/*
 * Error-level logging whose tag comes from the caller's class name.
 */
package com.lantelor.gtrs.mylibrary.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    /**
     * Logs the contents, comma-separated, at error level, tagged with the calling class.
     */
    public static void e(Object... contents) {
        // Index 1 of a fresh stack trace is the frame that called e; for caller class
        // a.b.Outer$Inner the tag becomes Outer$Inner.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String cls = caller.getClassName();
        String tag = cls.substring(cls.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        if (contents == null) sb.append("null");
        else for (Object o : contents) {
            if (sb.length() > 0) sb.append(", ");
            // An array passed as one argument is printed deeply, while null as the whole varargs
            // array logs the word null.
            sb.append(o instanceof Object[] ? Arrays.deepToString((Object[]) o) : String.valueOf(o));
        }
        Log.e(tag, sb.toString());
    }
}
