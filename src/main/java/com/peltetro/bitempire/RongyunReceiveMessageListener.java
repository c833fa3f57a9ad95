/*
 * Forwards each message the Rongyun client receives to Lua as a JSON string. The call is posted to
 * the Cocos2d-x GL thread with runOnGLThread, and any exception raised there is printed rather
 * than thrown back to the client.
 */
package com.peltetro.bitempire;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands each received message to Lua's receive function, as the JSON object that
 * getHistoryMessage writes for one message.
 */
public class RongyunReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private final Cocos2dxActivity app;

    public RongyunReceiveMessageListener(Cocos2dxActivity activity) {
        app = activity;
    }

    @Override
    public boolean onReceived(final Message message, int left) {
        // A handle of zero or below counts as no listener, and the message is not forwarded.
        if (Rongyun.receiveMessageListener > 0) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String msg = Rongyun.messageToJson(message).toString();
                        // Retain and release bracket the call, so the handle's reference count
                        // ends where it began.
                        Cocos2dxLuaJavaBridge.retainLuaFunction(Rongyun.receiveMessageListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Rongyun.receiveMessageListener, msg);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(Rongyun.receiveMessageListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return false;
    }
}
