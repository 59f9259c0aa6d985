/*
 * Stand-in for the OCR SDK's logger (the SDK is not served): hands on to android.util.Log.
 */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
