/*
 * Joins message and value into one log line at error or info level.
 */
package com.bridefen.utils;

import android.util.Log;

public class LogCate {

    public static void printError(String tag, String message, String value) {
        Log.e(tag, message + value);
    }

    public static void printInfo(String tag, String message, String value) {
        Log.i(tag, message + value);
    }
}
