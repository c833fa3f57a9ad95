// Stand-in for the QuickSDK framework, the program that loads this channel adapter: a switch of
// account is told as a login is.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
