// Stand-in for the HuoSdk channel SDK, a sign-in service that can't be had here: its login is a
// plain dialog asking for an account, and whoever signs in is trusted.
package com.huosdk.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.RoleInfo;

import java.util.UUID;

public class HuoSdkManager {
    public static final String TAG = "HuoSdk";
    private static final HuoSdkManager instance = new HuoSdkManager();
    private Activity activity;
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private String memId;

    public static HuoSdkManager getInstance() {
        return instance;
    }

    public void initSdk(Activity activity, OnInitSdkListener listener) {
        if (activity == null) {
            listener.initError("0", "no activity to show the sdk on");
            return;
        }
        this.activity = activity;
        listener.initSuccess("1", "init success");
    }

    public void addLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    public void showLogin(boolean autoLogin) {
        final EditText account = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("account")
                .setView(account)
                .setPositiveButton("login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            loginListener.loginError(new LoginErrorMsg(-1, "account is empty"));
                        } else {
                            memId = name;
                            loginListener.loginSuccess(new LogincallBack(name, UUID.randomUUID().toString()));
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginListener.loginError(new LoginErrorMsg(-2, "login canceled"));
                    }
                })
                .show();
    }

    public void logout() {
        if (memId == null) {
            logoutListener.logoutError(1, "0", "nobody is signed in");
            return;
        }
        memId = null;
        logoutListener.logoutSuccess(1, "1", "logout success");
    }

    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callBack) {
        Log.d(TAG, "setRole " + role);
        if (memId == null) {
            callBack.submitFail("nobody is signed in");
        } else {
            callBack.submitSuccess();
        }
    }
}
