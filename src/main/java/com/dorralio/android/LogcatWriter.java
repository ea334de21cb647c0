/*
 * Sends each log call straight to Android logcat under the tag set in DebugLog, using verbose,
 * debug, info, warning or error for levels 0 to 4. Values are appended to the message in
 * parentheses. Errors always go out at error level, with the exception's type and message on a
 * second line.
 */
package com.dorralio.android;

import android.util.Log;

import com.dorralio.LogSink;

class LogcatWriter implements LogSink {
    @Override
    public final void log(final int level, final String message) {
        // Levels outside 0 to 4, such as the 5 that LogBuffer prints as 'N', produce no output.
        switch (level) {
            case 0:
                Log.v(DebugLog.tag, message);
                break;

            case 1:
                Log.d(DebugLog.tag, message);
                break;

            case 2:
                Log.i(DebugLog.tag, message);
                break;

            case 3:
                Log.w(DebugLog.tag, message);
                break;

            case 4:
                Log.e(DebugLog.tag, message);
                break;
        }
    }

    @Override
    public final void logValue(final int level, final String message, final float value) {
        switch (level) {
            case 0:
                // %f prints six decimals in the default locale, e.g. "load (1.500000)".
                Log.v(DebugLog.tag, String.format("%s (%f)", message, value));
                break;

            case 1:
                Log.d(DebugLog.tag, String.format("%s (%f)", message, value));
                break;

            case 2:
                Log.i(DebugLog.tag, String.format("%s (%f)", message, value));
                break;

            case 3:
                Log.w(DebugLog.tag, String.format("%s (%f)", message, value));
                break;

            case 4:
                Log.e(DebugLog.tag, String.format("%s (%f)", message, value));
                break;
        }
    }

    @Override
    public final void logValues(final int level, final String message, final float value1, final float value2) {
        switch (level) {
            case 0:
                // Both values share one pair of parentheses, e.g. "size (3.000000 4.000000)".
                Log.v(DebugLog.tag, String.format("%s (%f %f)", message, value1, value2));
                break;

            case 1:
                Log.d(DebugLog.tag, String.format("%s (%f %f)", message, value1, value2));
                break;

            case 2:
                Log.i(DebugLog.tag, String.format("%s (%f %f)", message, value1, value2));
                break;

            case 3:
                Log.w(DebugLog.tag, String.format("%s (%f %f)", message, value1, value2));
                break;

            case 4:
                Log.e(DebugLog.tag, String.format("%s (%f %f)", message, value1, value2));
                break;
        }
    }

    @Override
    public final void logError(final String message, final Exception e) {
        // Only the exception's simple class name and message are logged, without its stack trace.
        Log.e(DebugLog.tag, message + "\n"
                + e.getClass().getSimpleName()
                + ": " + e.getMessage()
        );
    }
}
