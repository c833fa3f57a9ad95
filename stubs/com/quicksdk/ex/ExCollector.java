// Stand-in for the QuickSDK framework, the program that loads this channel adapter: error
// reports are logged, as no report server is here.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("ExCollector", "error at " + node, throwable);
    }
}
