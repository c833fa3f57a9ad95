// Stand-in for the HuoSdk channel SDK, a sign-in service (see HuoSdkManager).
package com.huosdk.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
