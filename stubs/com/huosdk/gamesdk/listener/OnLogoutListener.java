// Stand-in for the HuoSdk channel SDK, a sign-in service (see HuoSdkManager).
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
