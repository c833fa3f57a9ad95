/*
 * Walks one chat session the way Lua would drive it, with function ids 1 to 5 for the five events.
 * Alice joins a room and sends a room message and a private one, then bob connects, reads his
 * unread count, conversations and history, and leaves the room.
 */
package com.peltetro.bitempire;

import static com.peltetro.bitempire.RongyunTest.bytes;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game's part: starts AppActivity and calls Rongyun as Lua would, then prints what Lua got.
 * Run: mvn -B test -Dtest=LuaChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class LuaChatExample {
    @Test
    public void chat() {
        // setup() runs onCreate, which hands the activity to Rongyun.init before any call below.
        Robolectric.buildActivity(AppActivity.class).setup();
        Rongyun.addEventListener(bytes("rongyun_event_on_inited"), 1);
        Rongyun.addEventListener(bytes("rongyun_event_on_message"), 2);
        Rongyun.addEventListener(bytes("rongyun_event_on_sendmessage"), 3);
        Rongyun.addEventListener(bytes("rongyun_event_on_enterroom"), 4);
        Rongyun.addEventListener(bytes("rongyun_event_on_leaveroom"), 5);

        Rongyun.luaInit(bytes("example-app-key"), bytes("alice"));
        Rongyun.enterRoom(bytes("lobby"), 10);
        Rongyun.sendMessage(4, bytes("lobby"), bytes("hello, lobby"));
        Rongyun.sendMessage(1, bytes("bob"), bytes("hi bob, it's alice"));

        // connect switches the signed-in user to bob, so the reads that follow show his side of
        // alice's messages.
        Rongyun.connect(bytes("bob"));
        Rongyun.enterRoom(bytes("lobby"), 10);
        System.out.println("bob's unread private messages: " + Rongyun.getPrivateUnreadCount(1));
        System.out.println("bob's conversations: " + Rongyun.getPrivateConversationList());
        System.out.println("bob's history with alice: " + Rongyun.getHistoryMessage(1, bytes("alice"), -1, 10));
        Rongyun.leaveRoom(bytes("lobby"));

        System.out.println("What Lua got (function ids: 1 inited, 2 message, 3 send, 4 enter room, 5 leave room):");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // Bridge log lines read "callLuaFunctionWithString <id> <text>"; cutting the prefix
            // leaves the Lua function id and what it received.
            if (item.msg.startsWith("callLuaFunctionWithString")) {
                System.out.println("  " + item.msg.substring("callLuaFunctionWithString ".length()));
            }
        }
    }
}
