/*
 * Drives the huanyou channel adapters, SdkAdapter and UserAdapter, as QuickSDK would, over
 * HuoSdk's login dialog under Robolectric. Setup registers notifiers that add one line to heard
 * for each outcome, then builds AppActivity and inits, so after a successful setup "init" is
 * heard's first entry. The tests press buttons on the latest AlertDialog and compare heard, the
 * user info, and the lines HuoSdk logs under its tag.
 */
package com.quicksdk.apiadapter.huanyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapters as QuickSDK calls them, on HuoSdk's login dialog; the game hears through its notifiers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {
    /**
     * Each notifier callback adds one line, so the tests check both what the game heard and in
     * what order.
     */
    final List<String> heard = new ArrayList<>();
    Activity activity;

    @Before
    public void initAsTheGame() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { heard.add("init"); }
            public void onFailed(String message, String trace) { heard.add("init failed: " + message); }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { heard.add("login " + user.getUID() + " [" + user.getUserName() + "]"); }
            public void onCancel() { heard.add("login canceled"); }
            public void onFailed(String message, String trace) { heard.add("login failed: " + message); }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { heard.add("logout"); }
            public void onFailed(String message, String trace) { heard.add("logout failed: " + message); }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() { heard.add("exit"); }
            public void onFailed(String message, String trace) { heard.add("exit failed: " + message); }
        });
        // The notifiers are set before init, so that its outcome is heard.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        SdkAdapter.getInstance().init(activity);
    }

    /** Opens HuoSdk's login through the adapter, types the account and presses a button. */
    void login(String account, int button) {
        UserAdapter.getInstance().login(activity);
        // The newest AlertDialog is the one login opened; its view is the account EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(button).performClick();
        // Runs anything the click posted to the main looper before the test reads heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initIsHeard() {
        assertEquals(Arrays.asList("init"), heard);
    }

    @Test
    public void loginHandsTheGameTheAccount() {
        login("player1", DialogInterface.BUTTON_POSITIVE);
        // Entry 1 follows init; the bracketed user name is expected to be empty.
        assertEquals("login player1 []", heard.get(1));
        UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
        assertEquals("player1", user.getUID());
        // The token is a random UUID string: 32 hex digits plus 4 hyphens make 36 characters.
        assertEquals(36, user.getToken().length());
    }

    @Test
    public void logoutClearsTheUser() {
        login("player1", DialogInterface.BUTTON_POSITIVE);
        UserAdapter.getInstance().logout(activity);
        // Logout is heard as entry 2, after init and login, and getUserInfo then gives null.
        assertEquals("logout", heard.get(2));
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    @Test
    public void roleInfoReachesHuoSdkWithItsEvent() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("First");
        role.setGameRoleID("r7");
        role.setGameRoleName("Knight");
        role.setGameRoleLevel("12");
        role.setVipLevel("3");
        // Three submits with false, true, false are each expected to log one setRole line,
        // carrying events 1, 2 and 3 in that order, with the same server, role, level and vip
        // values.
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        List<ShadowLog.LogItem> roles = ShadowLog.getLogsForTag(HuoSdkManager.TAG);
        assertEquals(3, roles.size());
        assertEquals("setRole event=1 server=s1/First role=r7/Knight level=12 vip=3", roles.get(0).msg);
        assertEquals("setRole event=2 server=s1/First role=r7/Knight level=12 vip=3", roles.get(1).msg);
        assertEquals("setRole event=3 server=s1/First role=r7/Knight level=12 vip=3", roles.get(2).msg);
    }

    @Test
    public void exitIsHeard() {
        SdkAdapter.getInstance().exit(activity);
        // Exit is heard right after init.
        assertEquals("exit", heard.get(1));
    }

    @Test
    public void loginCancelAndFailureAreToldApart() {
        // HuoSdk reports both cancel and an empty account through loginError, with codes -2 and
        // -1. The game is expected to hear them apart: onCancel for the first, and a failure with
        // HuoSdk's message for the second.
        login("", DialogInterface.BUTTON_NEGATIVE);
        login("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("init", "login canceled", "login failed: account is empty"), heard);
    }

    @Test
    public void logoutWhenSignedOutAndInitFailureReachTheGame() {
        login("player1", DialogInterface.BUTTON_POSITIVE);
        UserAdapter.getInstance().logout(activity);
        // A second logout, with nobody signed in, is expected to reach the game as a failure
        // carrying HuoSdk's message, and init with a null activity fails the same way.
        UserAdapter.getInstance().logout(activity);
        assertEquals("logout failed: nobody is signed in", heard.get(3));
        SdkAdapter.getInstance().init(null);
        assertEquals("init failed: no activity to show the sdk on", heard.get(4));
    }
}
