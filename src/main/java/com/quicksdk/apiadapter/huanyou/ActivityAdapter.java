/*
 * Holds just the log tag, a public static field, for the huanyou adapter.
 */
package com.quicksdk.apiadapter.huanyou;

public class ActivityAdapter {
	/**
	 * The channel adapter's log tag.
	 */
	public static String TAG = "quicksdk_huanyou";
}
