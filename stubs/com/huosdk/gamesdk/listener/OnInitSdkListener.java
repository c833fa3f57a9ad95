// Stand-in for the HuoSdk channel SDK, a sign-in service (see HuoSdkManager).
package com.huosdk.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
