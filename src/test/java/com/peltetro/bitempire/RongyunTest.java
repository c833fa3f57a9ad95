/*
 * Plays the game's Lua side against Rongyun under Robolectric. Before each test, AppActivity is
 * built, the five event names are bound to Lua function ids 11 to 15, and alice signs in. Each
 * test then checks what those ids received, read back from the log lines the bridge writes under
 * Cocos2dxLuaJavaBridge.TAG, so assertions cover call order and JSON payloads. User and room ids
 * carry a nanoTime suffix, so each test instance gets its own ids.
 */
package com.peltetro.bitempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rongyun's jobs as the game's Lua code calls them, from AppActivity; Lua's side is the bridge's log. */
@RunWith(RobolectricTestRunner.class)
public class RongyunTest {
    /**
     * Distinct ids let lua(fn) tell the five event streams apart in the one shared log.
     */
    static final int INITED = 11, MESSAGE = 12, SEND = 13, ENTER = 14, LEAVE = 15;
    /**
     * Conversation type codes, 1 private and 4 chat room; the same numbers come back in the type
     * and chatType fields of Rongyun's JSON.
     */
    static final int PRIVATE = 1, CHATROOM = 4;
    final String run = Long.toString(System.nanoTime());
    final String alice = "alice" + run, bob = "bob" + run, room = "room" + run;

    /**
     * Rongyun's methods take text as byte arrays, so every string argument passes through UTF-8
     * here.
     */
    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** What Lua function fn got, in order. */
    static List<String> lua(int fn) {
        List<String> got = new ArrayList<>();
        // The trailing space keeps fn 1 from matching ids 11 to 15: "callLuaFunctionWithString 11
        // {...}" does not start with "callLuaFunctionWithString 1 ".
        String prefix = "callLuaFunctionWithString " + fn + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                got.add(item.msg.substring(prefix.length()));
            }
        }
        return got;
    }

    static JSONObject last(int fn) throws Exception {
        List<String> got = lua(fn);
        // Fails the test when fn was never called; otherwise it parses only the latest payload,
        // and earlier calls are ignored.
        assertTrue("Lua function " + fn + " got nothing", !got.isEmpty());
        return new JSONObject(got.get(got.size() - 1));
    }

    /**
     * Must run before luaInit, so that alice's sign-in is logged as the first INITED entry;
     * connectGivesLuaEachUserId relies on that.
     */
    static void listenAsLua() {
        Rongyun.addEventListener(bytes("rongyun_event_on_inited"), INITED);
        Rongyun.addEventListener(bytes("rongyun_event_on_message"), MESSAGE);
        Rongyun.addEventListener(bytes("rongyun_event_on_sendmessage"), SEND);
        Rongyun.addEventListener(bytes("rongyun_event_on_enterroom"), ENTER);
        Rongyun.addEventListener(bytes("rongyun_event_on_leaveroom"), LEAVE);
    }

    @Before
    public void startGameAsAlice() {
        // The activity comes first, because its onCreate starts Rongyun.
        Robolectric.buildActivity(AppActivity.class).setup();
        listenAsLua();
        Rongyun.luaInit(bytes("appkey"), bytes(alice));
    }

    @Test
    public void connectGivesLuaEachUserId() {
        Rongyun.connect(bytes(bob));
        // Both sign-ins reach Lua in order, each as the bare user id rather than JSON.
        assertEquals(Arrays.asList(alice, bob), lua(INITED));
    }

    @Test
    public void roomHandsOnItsLastMessagesAndTellsEnterAndLeave() throws Exception {
        // Alice enters with a count of 0 and sends. Bob's later enterRoom is still expected to
        // hand Lua her message, with senderId alice and type 4.
        Rongyun.enterRoom(bytes(room), 0);
        Rongyun.sendMessage(CHATROOM, bytes(room), bytes("hi all"));
        Rongyun.connect(bytes(bob));
        Rongyun.enterRoom(bytes(room), 0);
        JSONObject received = last(MESSAGE);
        assertEquals("hi all", received.getString("content"));
        assertEquals(alice, received.getString("senderId"));
        assertEquals(CHATROOM, received.getInt("type"));
        // Enter and leave events carry code 1 on success and the room id; comparing whole strings
        // also fixes the key order, code before id.
        assertEquals("{\"code\":1,\"id\":\"" + room + "\"}", last(ENTER).toString());

        Rongyun.leaveRoom(bytes(room));
        assertEquals("{\"code\":1,\"id\":\"" + room + "\"}", last(LEAVE).toString());
    }

    @Test
    public void sendTextGivesLuaTheMessageId() throws Exception {
        Rongyun.sendMessage(PRIVATE, bytes(bob), bytes("hello"));
        JSONObject sent = last(SEND);
        assertEquals(1, sent.getInt("code"));
        // A positive message id; later tests match it against messageId in received and listed
        // messages.
        assertTrue(sent.getInt("id") > 0);
    }

    @Test
    public void privateMessageReachesTheReceiverWhenItConnects() throws Exception {
        Rongyun.sendMessage(PRIVATE, bytes(bob), bytes("hello bob"));
        // Nothing reaches MESSAGE before bob connects. connect then delivers the stored message,
        // with targetId set to the sender, alice, and the same id the send reported.
        assertEquals(0, lua(MESSAGE).size());
        Rongyun.connect(bytes(bob));
        JSONObject received = last(MESSAGE);
        assertEquals("hello bob", received.getString("content"));
        assertEquals(alice, received.getString("targetId"));
        assertEquals(last(SEND).getInt("id"), received.getInt("messageId"));
    }

    @Test
    public void unreadCountsUntilCleared() {
        Rongyun.sendMessage(PRIVATE, bytes(bob), bytes("one"));
        Rongyun.sendMessage(PRIVATE, bytes(bob), bytes("two"));
        Rongyun.connect(bytes(bob));
        // Two messages leave 2 unread both overall and in the conversation with alice; clearing
        // that conversation brings both counts to 0.
        assertEquals(2, Rongyun.getPrivateUnreadCount(PRIVATE));
        assertEquals(2, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, bytes(alice)));
        Rongyun.clearMessagesUnreadStatus(PRIVATE, bytes(alice));
        assertEquals(0, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, bytes(alice)));
        assertEquals(0, Rongyun.getPrivateUnreadCount(PRIVATE));
    }

    @Test
    public void conversationsAreListedClearedAndRemoved() throws Exception {
        Rongyun.sendMessage(PRIVATE, bytes(bob), bytes("hello"));
        // Alice's list holds one private conversation with bob, whose messageId is that of the
        // message just sent.
        JSONArray list = new JSONArray(Rongyun.getPrivateConversationList());
        assertEquals(1, list.length());
        JSONObject conversation = list.getJSONObject(0);
        assertEquals(bob, conversation.getString("targetId"));
        assertEquals(PRIVATE, conversation.getInt("chatType"));
        assertEquals(last(SEND).getInt("id"), conversation.getInt("messageId"));

        // clearConversationMsg leaves the history empty, "[]", and removeConversation then empties
        // the list.
        Rongyun.clearConversationMsg(PRIVATE, bytes(bob));
        assertEquals("[]", Rongyun.getHistoryMessage(PRIVATE, bytes(bob), -1, 10));
        Rongyun.removeConversation(PRIVATE, bytes(bob));
        assertEquals("[]", Rongyun.getPrivateConversationList());
    }

    @Test
    public void historyIsNewestFirstAndPages() throws Exception {
        for (String text : new String[] {"m1", "m2", "m3"}) {
            Rongyun.sendMessage(PRIVATE, bytes(bob), bytes(text));
        }
        // With -1 as the start id, history pages back from the newest: count 2 over m1, m2, m3
        // gives m3 then m2. Passing m2's id then gives only m1, so the start message itself is
        // left out.
        JSONArray newest = new JSONArray(Rongyun.getHistoryMessage(PRIVATE, bytes(bob), -1, 2));
        assertEquals(2, newest.length());
        assertEquals("m3", newest.getJSONObject(0).getString("content"));
        assertEquals("m2", newest.getJSONObject(1).getString("content"));
        int oldest = newest.getJSONObject(1).getInt("messageId");
        JSONArray older = new JSONArray(Rongyun.getHistoryMessage(PRIVATE, bytes(bob), oldest, 2));
        assertEquals(1, older.length());
        assertEquals("m1", older.getJSONObject(0).getString("content"));
    }

    @Test
    public void errorsReachLuaAsErrors() throws Exception {
        // An empty user id is expected to reach INITED as the text "token error", the second entry
        // after alice's id.
        Rongyun.connect(new byte[0]);
        assertEquals("token error", lua(INITED).get(1));

        // Sending to a room alice never entered gives code 0, and leaving it gives code 0 with the
        // room id. A null room id makes no LEAVE call at all, so the count stays at 1.
        Rongyun.sendMessage(CHATROOM, bytes(room), bytes("not joined"));
        assertEquals(0, last(SEND).getInt("code"));
        Rongyun.leaveRoom(bytes(room));
        assertEquals("{\"code\":0,\"id\":\"" + room + "\"}", last(LEAVE).toString());
        Rongyun.leaveRoom(null);
        assertEquals(1, lua(LEAVE).size());
    }

    @Test
    public void unknownEventsAndUnsetFunctionsCallNoLua() {
        // An unknown event name binds nothing and logs "addEventListener: no callback" under the
        // tag rongyun.
        Rongyun.addEventListener(bytes("rongyun_event_on_nothing"), 99);
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("rongyun");
        assertEquals("addEventListener: no callback", logged.get(logged.size() - 1).msg);
        // Rebinding the inited event to -1 is expected to stop calls: bob's connect adds no entry,
        // so only alice's remains, and no call shows up for -1 or 99.
        Rongyun.addEventListener(bytes("rongyun_event_on_inited"), -1);
        Rongyun.connect(bytes(bob));
        assertEquals(1, lua(INITED).size());
        assertEquals(0, lua(-1).size());
        assertEquals(0, lua(99).size());
    }
}
