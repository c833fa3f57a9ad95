// Stand-in for the HuoSdk channel SDK, a sign-in service (see HuoSdkManager).
package com.huosdk.gamesdk.model;

public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
