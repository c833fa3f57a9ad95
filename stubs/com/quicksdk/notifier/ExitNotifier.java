// Stand-in for the QuickSDK framework, the program that loads this channel adapter.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
