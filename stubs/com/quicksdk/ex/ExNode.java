// Stand-in for the QuickSDK framework, the program that loads this channel adapter: where an error was caught.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, EXIT
}
