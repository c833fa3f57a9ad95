/*
 * Tracks the logged-in user and the role-submission state, and passes user results on to
 * QuickSDK's login, logout and switch-account notifiers. login and logout only call HuoSdkManager;
 * their outcomes come back through the listeners that SdkAdapter.init registers, and those call
 * the public success, failure and cancel methods here. A successful login stores a new UserInfo
 * and gives it to Connect with the login notifier, and a logout success clears it. setGameRoleInfo
 * copies the game's role data into a RoleInfo and submits it, choosing the event type from
 * firstRoleSubmit.
 */
package com.quicksdk.apiadapter.huanyou;

import android.app.Activity;
import android.util.Log;

import com.huosdk.gamesdk.HuoSdkManager;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.RoleInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

    /**
     * Null until a login or switch-account success, and set back to null by logoutSuccessed;
     * getUserInfo returns it unchanged, so callers get null before login or after logout.
     */
    private UserInfo userInfo = null;
    String TAG = ActivityAdapter.TAG;
    /**
     * Stays true until the first setGameRoleInfo call, which clears it whatever the value of
     * isCreateRole.
     */
    boolean firstRoleSubmit = true;

    private static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        // No result comes back from this call; it arrives through the login listener registered in
        // SdkAdapter.init.
        try {
            //调用登录接口
            HuoSdkManager.getInstance().showLogin(true);
        } catch (Exception e) {
            // 异常信息上报
            ExCollector.reportError(e, ExNode.LOGIN);
            // 添加失败通知
            loginFailed(e);
        }
    }

    public void loginCanceled() {
        Log.d(TAG, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void loginFailed(String content) {
        Log.e(TAG, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // A null content becomes an empty string, so the notifier always gets non-null text.
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginFailed(Throwable e) {
        Log.e(TAG, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void loginSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(TAG, "login successed");
        userInfo = new UserInfo();//UserInfo类是QuickSDK里自带的一个简单用户信息类
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        // This method makes no notifier call itself; the login notifier is passed to Connect
        // together with the user info.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * Holds the event type chosen by the latest setGameRoleInfo call, which writes it before each
     * use.
     */
    int eventType;

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            // The outcome comes back through the logout listener in SdkAdapter.init; only an
            // exception thrown here is reported from this method.
            HuoSdkManager.getInstance().logout();
        } catch (Exception e) {
            // 异常信息上报
            ExCollector.reportError(e, ExNode.LOGOUT);
            // 添加失败通知
            logoutFailed(e);
        }
    }

    public void logoutFailed(String content) {
        Log.e(TAG, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }

    }

    public void logoutFailed(Throwable e) {
        Log.e(TAG, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }


    /**
     * The user is cleared before the notifier runs, so getUserInfo called from onSuccess already
     * returns null.
     */
    public void logoutSuccessed() {
        Log.d(TAG, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }

    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        RoleInfo role = new RoleInfo();
        // 事件类型：首次提交为 1 或 2，之后非创建角色的提交为 3
        if (!isCreateRole && !firstRoleSubmit) {
            eventType = 3;
        } else if (isCreateRole) {
            eventType = 2;
            firstRoleSubmit = false;
        } else {
            eventType = 1;
            firstRoleSubmit = false;
        }
        role.setEvent(eventType);
        role.setServer_id(CheckGameRoleInfo.getServerID());//服务器 ID
        role.setServer_name(CheckGameRoleInfo.getServerName());//服务器名
        role.setRole_id(CheckGameRoleInfo.getGameRoleID());//玩家在游戏中的角色 ID
        role.setRole_name(CheckGameRoleInfo.getGameRoleName());//玩家在游戏中的角色名称
        // parseInt throws NumberFormatException for an empty or non-numeric level or VIP string;
        // nothing catches it here, so the role is not submitted, the exception reaches the caller,
        // and firstRoleSubmit has already been cleared.
        role.setRole_level(Integer.parseInt(CheckGameRoleInfo.getGameRoleLevel()));//游戏角色等级
        role.setRole_vip(Integer.parseInt(CheckGameRoleInfo.getVipLevel()));//VIP 等级
        HuoSdkManager.getInstance().setRole(role, new SubmitRoleInfoCallBack() {
            @Override
            public void submitFail(String msg) {
                Log.e(TAG,"提交角色信息失败"+msg);
            }

            @Override
            public void submitSuccess() {
                Log.e(TAG,"提交角色信息成功");
            }
        });
    }

    public void switchAccountCanceled() {
        Log.d(TAG, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }


    public void switchAccountFailed(String content) {
        Log.e(TAG, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Same steps as loginSuccessed, but the switch-account notifier is the one passed to Connect.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(TAG, "switchAccount successed");
        userInfo = new UserInfo();//UserInfo类是QuickSDK里自带的一个简单用户信息类
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }
}
