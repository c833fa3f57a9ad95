package com.quicksdk.apiadapter.huanyou;

public class ActivityAdapter {
	/**
	 * The channel adapter's log tag.
	 */
	public static String a = "quicksdk_huanyou";
}
