/*
 * Runs the huanyou channel once as QuickSDK and a player would. Notifiers that print each outcome
 * are set first; the SDK is then initialised on AppActivity, a player logs in through HuoSdk's
 * dialog and two roles are submitted, and the session ends with logout and exit. HuoSdk's role log
 * lines are printed after the submits, and getUserInfo is printed after logout.
 */
package com.quicksdk.apiadapter.huanyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.huosdk.gamesdk.HuoSdkManager;
import com.peltetro.bitempire.AppActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Does QuickSDK's and the player's part: sets the game's notifiers, then init, login through
 * HuoSdk's dialog, role info, logout and exit, printing what the game hears.
 * Run: mvn -B test -Dtest=QuickSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSdkExample {
    @Test
    public void channel() {
        // The notifiers go in before init, so init's own outcome is printed.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { System.out.println("init: success"); }
            public void onFailed(String message, String trace) { System.out.println("init failed: " + message); }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) {
                System.out.println("login: uid " + user.getUID() + ", token " + user.getToken());
            }
            public void onCancel() { System.out.println("login: canceled"); }
            public void onFailed(String message, String trace) { System.out.println("login failed: " + message); }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { System.out.println("logout: success"); }
            public void onFailed(String message, String trace) { System.out.println("logout failed: " + message); }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() { System.out.println("exit: success"); }
            public void onFailed(String message, String trace) { System.out.println("exit failed: " + message); }
        });
        // setup() runs the activity's onCreate before the SDK is handed the activity.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkAdapter.getInstance().init(activity);
        // Prints the channel SDK version and sub-version, joined by a dot.
        System.out.println("channel sdk " + SdkAdapter.getInstance().getChannelSdkVersion()
                + "." + SdkAdapter.getInstance().getSdkSubVersion());

        UserAdapter.getInstance().login(activity);
        // login opens the dialog; the example fills in the account field and presses login as a
        // player would.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("player1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the login notifier prints before the
        // role submits.
        shadowOf(Looper.getMainLooper()).idle();

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("Dawn");
        role.setGameRoleID("1001");
        role.setGameRoleName("Knight");
        role.setGameRoleLevel("10");
        role.setVipLevel("2");
        // Each submit makes HuoSdk log one setRole line under HuoSdkManager.TAG, and the loop
        // below prints them.
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HuoSdkManager.TAG)) {
            System.out.println("HuoSdk got: " + item.msg);
        }

        UserAdapter.getInstance().logout(activity);
        // Expected to print null, as ChannelAdapterTest asserts after logout.
        System.out.println("user after logout: " + UserAdapter.getInstance().getUserInfo(activity));
        SdkAdapter.getInstance().exit(activity);
    }
}
