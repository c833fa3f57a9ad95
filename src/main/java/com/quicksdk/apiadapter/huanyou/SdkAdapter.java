/*
 * Connects QuickSDK's lifecycle calls to HuoSdkManager and turns its callbacks into QuickSDK
 * notifier calls. init starts the channel SDK and, in the same try block, registers the login and
 * logout listeners that send results on to the UserAdapter singleton. exit reports success
 * straight away. Each outcome method logs first, then calls the matching QuickSDK notifier only if
 * one is set, so with none set the result is only logged. Exceptions are reported to ExCollector
 * under that step's ExNode before the failure notice is sent.
 */
package com.quicksdk.apiadapter.huanyou;

import android.app.Activity;
import android.util.Log;

import com.huosdk.gamesdk.HuoSdkManager;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Static, so the value is copied from ActivityAdapter.TAG once, when this class is
	 * initialised.
	 */
	static String TAG = ActivityAdapter.TAG;

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialisation makes that creation happen exactly once.
	 */
	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	private boolean showExitDialog = false;

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Writes the full stack trace into a string so it goes out as one error log entry, framed by
	 * begin and end marker lines.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		e.printStackTrace(writer);
		StringBuffer buffer = stringWriter.getBuffer();
		Log.e(TAG, buffer.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		// No channel exit call is made and success is reported at once, so the catch runs only if
		// exitSuccessed or the notifier throws.
		try {
			// 添加成功通知
			exitSuccessed();
		} catch (Exception e) {
			// 异常信息上报
			ExCollector.reportError(e, ExNode.EXIT);
			// 添加失败通知
			exitFailed(e);
		}
	}

	/**
	 * A null content becomes an empty string before it reaches the notifier.
	 */
	public void exitFailed(String content) {
		Log.e(TAG, "exit failed :" + content);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance()
					.getExitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	/**
	 * Unlike the String overload, this passes e.getMessage() on as is, without turning null into
	 * an empty string.
	 */
	public void exitFailed(Throwable e) {
		Log.e(TAG, "exit failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	/**
	 * Both version methods return fixed strings and do not query the channel SDK.
	 */
	@Override
	public String getChannelSdkVersion() {
		return "1.0";
	}

	@Override
	public String getSdkSubVersion() {
		return "1";
	}

	@Override
	public void init(final Activity activity) {
		Log.d(TAG, "init");
		// If initSdk throws, the login and logout listener registrations below are skipped, so
		// later login and logout results from the channel SDK would not reach UserAdapter.
		try {
			// 初始化
			HuoSdkManager.getInstance().initSdk(activity, new OnInitSdkListener() {

				@Override
				public void initSuccess(String code, String msg) {
					initSuccessed();
					Log.d(TAG, "初始化成功code:" + code + "&&msg:" + msg);
				}

				@Override
				public void initError(String code, String msg) {
					Log.e(TAG, "初始化失败code:" + code + "&&msg:" + msg);
					initFailed(msg);
				}
			});

			HuoSdkManager.getInstance().addLoginListener(new OnLoginListener() {
				@Override
				public void loginError(LoginErrorMsg loginErrorMsg) {
					// Code -2 is reported as a cancel; any other code is reported as a failure
					// that carries the SDK's message.
					if (loginErrorMsg.code == -2) {
						UserAdapter.getInstance().loginCanceled();
					} else {
						UserAdapter.getInstance().loginFailed(loginErrorMsg.msg);
					}

				}

				@Override
				public void loginSuccess(LogincallBack logincallBack) {
					// mem_id becomes the UID and user_token becomes the token; the user name is
					// passed as an empty string.
					UserAdapter.getInstance().loginSuccessed(activity,logincallBack.mem_id,"",logincallBack.user_token);
				}
			});
			HuoSdkManager.getInstance().addLogoutListener(new OnLogoutListener() {
				@Override
				public void logoutError(int type, String code, String msg) {
					// Types 1 and 3 are logout failures and 2 is a switch-account failure, each
					// passing msg on as text. Other values are ignored.
					if (type == 1) {
						UserAdapter.getInstance().logoutFailed(msg);
					}
					if (type == 2) {
						UserAdapter.getInstance().switchAccountFailed(msg);
					}
					if (type == 3) {
						UserAdapter.getInstance().logoutFailed(msg);
					}
				}

				@Override
				public void logoutSuccess(int type, String code, String msg) {
					// Types 1 and 2 both go to logoutSuccessed, which clears the stored user
					// before notifying.
					if (type == 1) {
						UserAdapter.getInstance().logoutSuccessed();
					}
					if (type == 2) {
						//切换账号后的用户信息处理
						UserAdapter.getInstance().logoutSuccessed();
					}
					// Type 3 sends no logout notice; it reopens the channel login view, and that
					// login's result then comes back through the login listener above.
					if (type == 3) {
						HuoSdkManager.getInstance().showLogin(true);
					}
				}
			});

		} catch (Exception e) {
			// 异常信息上报
			ExCollector.reportError(e, ExNode.INIT);
			// 添加失败通知
			initFailed(e);
		}
	}

	public void initFailed(String content) {
		Log.e(TAG, "init failed:" + content);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance()
					.getInitNotifier()
					.onFailed(content == null ? "" : content, "");
		}
	}

	public void initFailed(Throwable e) {
		Log.e(TAG, "init failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * Returns the field, which starts false and is not changed anywhere in this class.
	 */
	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

}
