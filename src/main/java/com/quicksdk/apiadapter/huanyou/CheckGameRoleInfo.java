/*
 * Keeps the latest GameRoleInfo in one static field that every getter reads, so setGameRoleInfo
 * must run first; before that, each getter throws NullPointerException.
 */
package com.quicksdk.apiadapter.huanyou;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Holds the role that the game last submitted, for UserAdapter to read its values.
 */
public class CheckGameRoleInfo {
	private static GameRoleInfo gameRoleInfo;

	/**
	 * A new role replaces the old one whole; nothing is merged.
	 */
	public static void setGameRoleInfo(GameRoleInfo roleInfo) {
		gameRoleInfo = roleInfo;
	}

	public static String getServerID() {
		return gameRoleInfo.getServerID();
	}

	public static String getServerName() {
		return gameRoleInfo.getServerName();
	}

	public static String getGameRoleID() {
		return gameRoleInfo.getGameRoleID();
	}

	public static String getGameRoleName() {
		return gameRoleInfo.getGameRoleName();
	}

	public static String getGameRoleLevel() {
		return gameRoleInfo.getGameRoleLevel();
	}

	public static String getVipLevel() {
		return gameRoleInfo.getVipLevel();
	}
}
