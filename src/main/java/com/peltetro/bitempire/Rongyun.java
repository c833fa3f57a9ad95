/*
 * Connects a Cocos2d-x Lua game to the RongIMClient chat SDK, and records and plays voice clips
 * with the Android media classes. Lua calls the static methods with UTF-8 byte arrays. Results
 * come back either as JSON strings returned directly, or through Lua function handles registered
 * with addEventListener; those handles are called on the GL thread between a retain and a release.
 * init must run before luaInit or connect, because it sets app and builds the connectCallback that
 * connect and the automatic reconnect both use. The voice methods share the recorder, file,
 * timing, player and executor fields, so startRecorder, stopRecorder and sendVoiceMessage are
 * meant to be called in that order.
 */
package com.peltetro.bitempire;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and methods are static. The single instance is created in init and is only handed out
 * by getInstance.
 */
public class Rongyun {
    /**
     * Activity from the last init call. It supplies the Context for the SDK and permission checks,
     * and runOnGLThread for every Lua callback. It is null until init runs.
     */
    private static Cocos2dxActivity  app;
    public static Rongyun  instance;

    /**
     * Built once per init and passed both to connect and to the reconnect made by the connection
     * status listener, so every connection outcome reaches chatInitedListener.
     */
    private static RongIMClient.ConnectCallback connectCallback;

    /**
     * Lua function handles stored by addEventListener. -1 means none registered; every check uses
     * > 0, so 0 is also treated as none.
     */
    private static int chatInitedListener           = -1;
    private static int connectListener              = -1;
    private static int enterRoomListener            = -1;
    private static int leaveRoomListener            = -1;
    private static int getHistoryMsgListener        = -1;
    private static int sendMessageListener          = -1;


    /**
     * Event names compared against the decoded name in addEventListener, which maps each one to
     * its handle field.
     */
    private static String CHAT_INITED_EVENT         = "rongyun_event_on_inited";
    private static String CHAT_ENTER_ROOM_EVENT     = "rongyun_event_on_enterroom";
    private static String CHAT_LEAVE_ROOM_EVENT     = "rongyun_event_on_leaveroom";
    private static String CHAT_RECEIVE_MESSAGE_EVENT= "rongyun_event_on_message";
    private static String CHAT_SEND_MESSAGE_EVENT   = "rongyun_event_on_sendmessage";

    /**
     * addEventListener does not match these two names, so no handle can be stored for them.
     */
    private static String CHAT_DISCONNECT_EVENT     = "rongyun_event_on_disconnected";
    private static String CHAT_CONNECT_EVENT        = "rongyun_event_on_connected";
    /**
     * Non-null only from doStart until releaseRecorder, which startRecorder, stopRecorder and a
     * successful leaveRoom all call.
     */
    private static MediaRecorder      mMediaRecorder;   //录制器 --语音
    /**
     * Set by doStart and cleared only by recorderFial. A successful recording therefore stays here
     * for stopRecorder and sendVoiceMessage until the next start or failure.
     */
    private static File               mRecorderFile;    //录制的语音文件
    /**
     * Written only after MediaRecorder.start succeeds. stopRecorder subtracts it from
     * stopRecorderTime to get the clip length.
     */
    private static long startRecorderTime;  //录制的开始时间
    private static long stopRecorderTime;   //录制的结束时间
    private static MediaPlayer mediaPlayer; //播放器 --语音
    /**
     * Shared by recording and playback tasks. startRecorder replaces it on each call, a successful
     * leaveRoom shuts it down and nulls it, and stopRecorder and playRecorder create it lazily
     * when it is null.
     */
    private static ExecutorService mExecutorService;    //iMessage-录制、播放要有个异步线程
    /**
     * Posts to the main looper. In this class it only carries log messages from executor threads.
     */
    private static Handler         mHander = new Handler(Looper.getMainLooper()); //UI线程，方便部分数据回调变更
    /**
     * Set true by doPlay once asynchronous preparation is queued, and set false by stopPlayer.
     * playRecorder reads it to decide between starting and stopping playback.
     */
    private static boolean         mIsPlaying = false; //reecorder是否在播放中

    /**
     * Handle for incoming messages. Unlike the other handles it is public; addEventListener sets
     * it.
     */
    public static int receiveMessageListener   = -1;
    /**
     * Returns null until init has run once.
     */
    public static Rongyun getInstance(){
        return instance;
    }

    /**
     * The instance is created only on the first call, but app, the connect callback and both SDK
     * listeners are replaced on every call.
     */
    public static void init(Cocos2dxActivity activity){
        if (instance == null)
            instance = new Rongyun();

        app = activity;
        connectCallback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.d("RongIMClient", "connect:onTokenIncorrect");
                // A bad token is reported as the fixed text "token error" on the same handle that
                // receives the user id on success.
                if (chatInitedListener>0){
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Retain before the call and release after, so the Lua function stays
                            // referenced for the duration of this call. Every callback in this
                            // class repeats this pattern.
                            Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, "token error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String userid) {
                Log.d("RongIMClient", "融云connect:onSuccess "+userid);
                // The same Lua function receives either the user id or an error text, and the Lua
                // side tells them apart by the string alone.
                if (chatInitedListener<=0) return;
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, userid);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                    }
                });
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                // On failure Lua gets the SDK's error message text instead of a user id.
                Log.d("RongIMClient", "融云connect:onError "+errorCode.getMessage());
                if (chatInitedListener<=0) return;
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, errorCode.getMessage());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                    }
                });
            }
        };

        //接收消息监听
        RongIMClient.setOnReceiveMessageListener(new RongyunReceiveMessageListener(app));

        //设置连接状态监听
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                // Only the DISCONNECTED status triggers a reconnect; other statuses are ignored.
                // The reconnect result flows through connectCallback again.
                if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){ // 断开后重新连接
                    Log.d("rongyun","融云连接状态监听--> "+ connectionStatus.toString());
                    RongIMClient.getInstance().reconnect(connectCallback);
                }
            }
        });

    }


    /**
     * 初始化
     * @param key
     * @param token
     */
    public static  void luaInit(byte[] key, byte[] token){
        // Decodes the app key, initialises the SDK, then connects with the token. Any exception,
        // including one from init, is swallowed, and Lua receives no callback.
        try {
            RongIMClient.init(app.getApplicationContext(), new String(key,"UTF-8"));
            connect(token);
        }catch (Exception e){

        }

    }


    /**
     * 连接
     * @param token
     */
    public static void connect(byte[] token){
        try {
            // The outcome arrives asynchronously through connectCallback. A decoding error is
            // swallowed before any call to the SDK.
            RongIMClient.connect(new String(token,"UTF-8"), connectCallback);
        }catch (Exception e){

        }

    }


    /**
     * 加入房间
     * @param chatRoomId
     * @param defMessageCount
     */
    public static void  enterRoom(byte[] chatRoomId,int defMessageCount){
        // If decoding or the join call throws, the exception is swallowed and enterRoomListener is
        // never called.
        try {
            final String chatroomId = new String(chatRoomId,"UTF-8");
            // defMessageCount is passed straight to the SDK. enterRoomListener is told whether the
            // join worked.
            RongIMClient.getInstance().joinChatRoom(chatroomId, defMessageCount, new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {
                    // Success and failure use the same listener; code 1 or 0 tells them apart, and
                    // the room id is echoed back.
                    roomResult(enterRoomListener, 1, chatroomId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    roomResult(enterRoomListener, 0, chatroomId);
                }
            });
        }catch (Exception e){}

    }


    /**
     * 离开聊天房间
     * @param chatRoomId
     */
    public static void leaveRoom(byte[] chatRoomId){

        // A null id returns without calling leaveRoomListener, as does a null client.
        if (chatRoomId == null)return;
        try {
            RongIMClient client = RongIMClient.getInstance();
            if(client == null){
                return;
            }
            final String chatroomId = new String(chatRoomId,"UTF-8");
            client.quitChatRoom(chatroomId, new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {
                    // After a successful quit, pending voice tasks are interrupted and the
                    // recorder is freed. The next startRecorder, stopRecorder or playRecorder
                    // creates a new pool.
                    if (mExecutorService != null)
                    {
                        mExecutorService.shutdownNow();
                        mExecutorService = null;
                    }

                    releaseRecorder();
                    Log.d("RongIMClient", "leaveRoom:onSuccess");
                    roomResult(leaveRoomListener, 1, chatroomId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("RongIMClient", "leaveRoom:onError");
                    roomResult(leaveRoomListener, 0, chatroomId);
                }
            });
        }catch (Exception e){}

    }


    /**
     * Lua receives {"code":1,"id":roomId} on success and the same shape with code 0 on error.
     */
    private static void roomResult(final int listener, final int code, final String chatroomId) {
        // Building the JSON inside the GL-thread runnable means a JSONException there is only
        // printed, and Lua is not called.
        if (listener>0){
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("code", code);
                        ret.put("id", chatroomId);
                        Cocos2dxLuaJavaBridge.retainLuaFunction(listener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, ret.toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 发送消息
     * @param type
     * @param targetId
     * @param message
     */
    public static void sendMessage(final int type, final byte[] targetId, final byte[] message) {

        // An int type equal to PRIVATE's value sends a private message; any other value, including
        // CHATROOM's, sends to a chat room.
        try {
            RongIMClient client = RongIMClient.getInstance();

            TextMessage content = new TextMessage(new String(message,"UTF-8"));
            client.sendMessage(type == Conversation.ConversationType.PRIVATE.getValue() ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.CHATROOM, new String(targetId,"UTF-8"), content, null,null, new IRongCallback.ISendMediaMessageCallback() {

                @Override
                public void onSuccess(final Message sentMessage) {
                    // Lua gets {"code":1,"id":<local message id>} on sendMessageListener, the same
                    // handle that also reports voice sends.
                    if (sendMessageListener>0){
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject ret = new JSONObject();
                                    ret.put("code", 1);
                                    ret.put("id", sentMessage.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, ret.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // Progress, attach and cancel events are ignored, so Lua only ever hears success
                // or error.
                @Override
                public void onProgress(Message sentMessage, int progress) {


                }

                @Override
                public void onError(final Message sentMessage,
                                    RongIMClient.ErrorCode error) {
                    // On failure the same shape is sent with code 0, and the id is that of the
                    // message that failed.
                    if (sendMessageListener>0){
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject ret = new JSONObject();
                                    ret.put("code", 0);
                                    ret.put("id", sentMessage.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, ret.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAttached(Message sentMessage) {

                }

                @Override
                public void onCanceled(Message sentMessage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 发送语音消息
     */
    public static void sendVoiceMessage(final int type, final byte[] targetId, final byte[] message, final int second) {
        // Requires a file left by a successful doStart. After recorderFial, or before any
        // recording, the call returns without sending and without notifying Lua.
        if (null == mRecorderFile)
            return;
        try {
            Log.d("[sendVoiceMessage]", "sendVoiceMessage: msg"+new String(message,"UTF-8")+"second"+second);

            // The duration is the caller's second argument, not a value measured here.
            VoiceMessage content = VoiceMessage.obtain(Uri.fromFile(mRecorderFile), second);
            // The text travels as the voice message's extra, which messageToJson returns as
            // "content" for voice messages.
            content.setExtra(new String(message,"UTF-8"));

            RongIMClient client = RongIMClient.getInstance();
            client.sendMessage(type == Conversation.ConversationType.PRIVATE.getValue() ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.CHATROOM, new String(targetId,"UTF-8"), content, null,null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onSuccess(final Message sentMessage) {
                    // Reports on sendMessageListener with the same {"code","id"} shape as text
                    // messages, so Lua cannot tell from the callback which kind was sent.
                    if (sendMessageListener>0){
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject ret = new JSONObject();
                                    ret.put("code", 1);
                                    ret.put("id", sentMessage.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, ret.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onProgress(Message sentMessage, int progress) {


                }

                @Override
                public void onError(final Message sentMessage,
                                    RongIMClient.ErrorCode error) {

                    if (sendMessageListener>0){
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject ret = new JSONObject();
                                    ret.put("code", 0);
                                    ret.put("id", sentMessage.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, ret.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAttached(Message sentMessage) {

                }

                @Override
                public void onCanceled(Message sentMessage) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * 获取未读消息总数
     * @param type
     * @return
     */
    public static int getPrivateUnreadCount(int type){
        // Maps the int to CHATROOM or PRIVATE. Any other value leaves conversationType null, and
        // that null is passed to the SDK unchanged.
        Conversation.ConversationType conversationType = null;
        if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
            conversationType = Conversation.ConversationType.CHATROOM;
        } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        return RongIMClient.getInstance().getUnreadCount(conversationType);
    }


    /**
     * 获取某个会话中未读消息总数
     * @param type
     * @param name
     * @return
     */
    public static int getPrivateUnreadCountByConversation(int type,byte[] name){
        // Returns -1 whenever decoding or the SDK call throws; otherwise it returns the SDK's
        // count for that target.
        Conversation.ConversationType conversationType = null;

        try {
            if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
                conversationType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                conversationType = Conversation.ConversationType.PRIVATE;
            }
            return RongIMClient.getInstance().getUnreadCount(conversationType,new String(name,"UTF-8"));
        }catch (Exception e){}

        return -1;
    }


    /**
     * 清除单个会话的未读消息状态
     * @param type
     * @param name
     */
    public static void clearMessagesUnreadStatus(int type,byte[] name){
        Conversation.ConversationType conversationType = null;
        try {
            if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
                conversationType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                conversationType = Conversation.ConversationType.PRIVATE;
            }
            // Exceptions are swallowed, so Lua gets no indication whether the status was cleared.
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType,new String(name,"UTF-8"));
        }catch (Exception e){}

    }



    /**
     * 获取会话列表
     */
    public static void getConversationList(){
        // Both callbacks are empty, so the fetched list is discarded and nothing reaches Lua.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {


            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * 清除消息
     * @param type
     * @param targetId
     */
    public static void clearConversationMsg(int type,byte[] targetId){
        Conversation.ConversationType conversationType = null;
        try {
            if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
                conversationType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                conversationType = Conversation.ConversationType.PRIVATE;
            }
            // Fire-and-forget. Decoding errors and SDK exceptions are swallowed.
            RongIMClient.getInstance().clearMessages(conversationType,new String(targetId,"UTF-8"));

        }catch (Exception e){

        }


    }


    /**
     * 移除会话
     * @param type
     * @param targetId
     */
    public static void removeConversation(int type,byte[] targetId){
        try {
            Conversation.ConversationType conversationType = null;
            if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
                conversationType = Conversation.ConversationType.CHATROOM;
            } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
                conversationType = Conversation.ConversationType.PRIVATE;
            }
            // No result callback is passed, so the outcome of the removal is not observed.
            RongIMClient.getInstance().removeConversation(conversationType,new String(targetId,"UTF-8"),null);
        }catch (Exception e){

        }


    }



    /**
     * 获取所有的私聊会话
     * @return
     */
    public static String getPrivateConversationList() {
        // Synchronous query. A null list returns "[]", an exception returns the literal text
        // "null", and otherwise it returns one object per conversation.
        List<Conversation> list = RongIMClient.getInstance().getConversationList
                (Conversation.ConversationType.PRIVATE);

        if(list == null)
        {
            return new JSONArray().toString();
        }

        try {
            JSONArray arr = new JSONArray();
            for ( Conversation conversation : list)
            {
                JSONObject conv = new JSONObject();
                // Every entry has code 1. id and targetId both hold the target id, and messageId
                // is the conversation's latest message id.
                conv.put("code",1);

                conv.put("id", conversation.getTargetId());
                conv.put("targetId", conversation.getTargetId());
                conv.put("chatType", conversation.getConversationType().getValue());
                conv.put("messageId", conversation.getLatestMessageId());

                arr.put(conv);
            }



            return arr.toString();
        } catch (Exception e)
        {
            e.printStackTrace();

        }
        return "null";
    }



    /**
     * 获取某个会话的历史消息记录
     * @param type
     * @param targetId
     * @param oldestMessageId 起始message id
     * @param count
     * @return
     */
    public static String getHistoryMessage(int type, byte[] targetId, int oldestMessageId, int count) {

        Log.i("getHistoryMessage", type + " " + targetId + " " + oldestMessageId + " " + count);

        // As in the other helpers, an unmatched type reaches the SDK as null.
        Conversation.ConversationType conversationType = null;
        if (type ==   Conversation.ConversationType.CHATROOM.getValue()) {
            conversationType = Conversation.ConversationType.CHATROOM;
        } else if (type == Conversation.ConversationType.PRIVATE.getValue()) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        try {
            // Synchronous fetch of up to count messages, starting from oldestMessageId as the SDK
            // interprets it.
            List<Message> ret = RongIMClient.getInstance().getHistoryMessages
                    (conversationType, new String(targetId,"UTF-8"), oldestMessageId, count);

            JSONArray arr = new JSONArray();
            // A null result and an exception both fall through to the literal "null", while an
            // empty list gives "[]".
            if(ret != null) {


                for (Message retMsg : ret) {
                    arr.put(messageToJson(retMsg));
                }
                return arr.toString();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "null";
    }


    /**
     * The JSON object that Lua gets for one message, from the history or as it is received.
     */
    static JSONObject messageToJson(Message retMsg) throws JSONException {
        // "code" is always 1. "content" comes from the text for a TextMessage, or from the extra
        // for a VoiceMessage; other content types have no "content" key.
        JSONObject msg = new JSONObject();
        msg.put("code",1);
        msg.put("type", retMsg.getConversationType().getValue());
        msg.put("messageId", retMsg.getMessageId());
        msg.put("targetId", retMsg.getTargetId());
        msg.put("senderId", retMsg.getSenderUserId());
        if (retMsg.getContent() instanceof TextMessage)
        {
            msg.put("content", ((TextMessage) retMsg.getContent()).getContent());
        }
        if (retMsg.getContent() instanceof VoiceMessage)
        {
            VoiceMessage voiceMessage = ((VoiceMessage) retMsg.getContent());
            Log.d("getHistoryMessage", "收到语音消息,Uri: " + voiceMessage.getUri());
            Log.d("getHistoryMessage", "收到语音消息,时长: " + voiceMessage.getDuration());
            msg.put("content",voiceMessage.getExtra());
            // The Uri object goes through its toString text in the JSON. playRecorder later parses
            // that text back with Uri.parse.
            msg.put("uri",voiceMessage.getUri());
            msg.put("duration",voiceMessage.getDuration());
        }

        // The timestamp is the SDK's sent time of the message.
        msg.put("timestamp",retMsg.getSentTime());

        return msg;
    }




    /**
     * 添加事件监听器
     * @param eventName
     * @param listener
     */
    public static void  addEventListener(byte[] eventName,int listener){
        try {
            // Only these five event names are stored. Any other name is logged and ignored, and
            // the bytes are decoded again for each comparison.
            if (CHAT_RECEIVE_MESSAGE_EVENT.equals(
                    new String(eventName,"UTF-8")
            )){

                // A later registration for the same name overwrites the earlier handle.
                receiveMessageListener = listener;
                Log.d("rongyun","addEventListener: CHAT_RECEIVE_MESSAGE_EVENT");
                return;
            }else if(CHAT_INITED_EVENT.equals(  new String(eventName,"UTF-8"))){
                chatInitedListener = listener;
                Log.d("rongyun","addEventListener: CHAT_INITED_EVENT");
                return;
            }else if(CHAT_ENTER_ROOM_EVENT.equals(  new String(eventName,"UTF-8"))){
                enterRoomListener = listener;
                Log.d("rongyun","addEventListener: CHAT_ENTER_ROOM_EVENT");
                return;
            }else if(CHAT_LEAVE_ROOM_EVENT.equals(  new String(eventName,"UTF-8"))){
                leaveRoomListener = listener;
                Log.d("rongyun","addEventListener: CHAT_LEAVE_ROOM_EVENT");
                return;
            }else if(CHAT_SEND_MESSAGE_EVENT.equals(  new String(eventName,"UTF-8"))){
                sendMessageListener = listener;
                Log.d("rongyun","addEventListener: CHAT_SEND_MESSAGE_EVENT");
                return;
            }

            Log.d("rongyun","addEventListener: no callback");
        }catch (Exception e){

        }

    }

    /* ---------------------------------------------------------------------- 以下的是iMesage处理语音消息  ---------------------------------------------------------------------- */
    /**
     * 开始录音
     */
    public static void startRecorder() {
        // Each call shuts down any existing pool, which interrupts pending recording or playback
        // tasks, and starts a fresh ten-thread pool before queuing the start task.
        Log.d("[MediaRecorder]", "startRecorder");
        if (mExecutorService == null) {
            Log.d("[MediaRecorder]", "mExecutorService is null");
            mExecutorService = Executors.newFixedThreadPool(10);
        } else {
            mExecutorService.shutdownNow();
            mExecutorService = null;
            mExecutorService = Executors.newFixedThreadPool(10);
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Frees any recorder left from an earlier start before doStart creates a new one.
                // If doStart fails, recorderFial clears mRecorderFile.
                releaseRecorder();
                if (!doStart()) {
                    recorderFial();
                }
            }
        });

    }

    /**
     * 释放MediaRecorder
     */
    public static void releaseRecorder() {
        // Calling it when no recorder exists does nothing, so the several callers can invoke it in
        // any order.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 检查是否有录音权限
     *
     * @return
     */
    public static boolean voicePermission() {
        // Called from an executor thread. The toast is shown on a new thread that prepares its own
        // Looper, because a Toast needs a Looper on the thread that creates it. The Looper quits
        // 3.5 s later, once the short toast has been shown and hidden, so the thread ends.
        if (ContextCompat.checkSelfPermission(app,
                android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            //有添加权限
            Log.d("WoloLife", "voicePermission true");
            return true;
        }
        //没有添加权限
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(app, "请前往设置中开启录音权限", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quitSafely();
                    }
                }, 3500);
                Looper.loop();
            }
        }).start();
        Log.d("WoloLife", "voicePermission false");
        return false;
    }


    /**
     * 开始录制
     */

    public static boolean doStart() {
        // Without permission it returns false before creating a recorder or a file.
        if (voicePermission()) {
            try {
                voicePermission();
                // 开始录音
                /* ①Initial：实例化MediaRecorder对象 */
                mMediaRecorder = new MediaRecorder();
                // The file goes under external storage as ChatVoiceRecorder/<current millis>.amr,
                // so each recording gets a new name, and the field points at it before recording
                // starts.
                mRecorderFile = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/ChatVoiceRecorder/" + System.currentTimeMillis() + ".amr");
                // Creates the folder on first use; the empty file is created before the recorder
                // is given its path.
                if (!mRecorderFile.getParentFile().exists()) {
                    mRecorderFile.getParentFile().mkdirs();
                }
                mRecorderFile.createNewFile(); /* 创建录音文件 */
                /* ②setAudioSource/setVedioSource */
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
                /*
                 * ②设置输出格式
                 */
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.setAudioSamplingRate(8000); //设置采样频率
                mMediaRecorder.setAudioEncodingBitRate(7950);
                mMediaRecorder.setAudioChannels(1);
                // The 60 s cap matches the upper bound that doStop accepts.
                mMediaRecorder.setMaxDuration(60 * 1000);//限制60s
                /* ③准备 */
                mMediaRecorder.setOutputFile(mRecorderFile.getAbsolutePath());
                // MediaRecorder needs the source, then the format, then the encoder and output
                // file, before prepare and start. A wrong order or a device error throws, which
                // the catch turns into false.
                mMediaRecorder.prepare();
                /* ④开始 */
                mMediaRecorder.start();
                // The start time is recorded only after start succeeds, so stopRecorder measures
                // from actual recording.
                startRecorderTime = System.currentTimeMillis();
                Log.d("[MediaRecorder]", "doStart 开始录音");
            } catch (Exception e) {
                Log.e("[MediaRecorder]", "doStart 录音失败，请重试");
                e.printStackTrace();
                return false;
            }
        } else {
            Log.e("[MediaRecorder]", "doStart 没有录音权限");
            return false;
        }
        return true;
    }

    /**
     * 结束录音
     *
     * @return
     */
    public static boolean doStop(final int second) {
        // Returns true only when the clip length passes the bounds check. A false result makes the
        // stopRecorder task call recorderFial.
        try {
            if (mMediaRecorder != null) {
                /* ⑤停止 */
                try {
                    mMediaRecorder.stop();
                } catch (IllegalStateException e) {
                    // If stop throws IllegalStateException, the recorder is released and replaced
                    // by a new one whose stop also throws. The outer catch then returns false.
                    e.printStackTrace();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mMediaRecorder = new MediaRecorder();
                    mMediaRecorder.stop();
                }
            }
            //判断录制时间是否在2到60秒之间
            if (second < 2) {
                Log.d("[MediaRecorder]", "按住时间小于2秒钟["
                        + startRecorderTime + "秒, " + stopRecorderTime + "秒, " + second + "秒]");
                return false;
            } else if (second > 60) {
                Log.d("[MediaRecorder]", "按住时间大于60秒钟["
                        + startRecorderTime + "秒, " + stopRecorderTime + "秒, " + second + "秒]");
                return false;
            } else {
                // Success is only logged on the main thread; nothing is sent to Lua.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("[MediaRecorder]", "录制成功：" + second + "秒");
                    }
                });
            }
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "doStop 录制错误");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 录音失败
     */
    public static void recorderFial() {
        // Clearing the file makes a later sendVoiceMessage return without sending.
        mRecorderFile = null;
        mHander.post(new Runnable() {
            @Override
            public void run() {
                Log.e("[MediaRecorder]", "recorderFial 录音失败请重新录音");
            }
        });

    }


    /**
     * 结束录音
     */
    public static String stopRecorder() {
        // The length is computed on the calling thread, and the stop, check and release run later
        // on the executor.
        Log.d("[MediaRecorder]", "stopRecorder");
        if (mExecutorService == null) {
            Log.d("[MediaRecorder]", "mExecutorService is null");
            mExecutorService = Executors.newFixedThreadPool(10);
        }
        stopRecorderTime = System.currentTimeMillis();
        // The cast applies to the difference before the integer division, which truncates. For
        // example, start 10000 and stop 13500 give 3500 / 1000 = 3 seconds.
        final int second = (int) (stopRecorderTime - startRecorderTime) / 1000;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (!doStop(second)) {
                    recorderFial();
                }
                // The recorder is released whether doStop succeeded or not.
                releaseRecorder();
            }
        });
        // The JSON is built right away from the current file, before the queued doStop has run, so
        // it can still name a file that the task then rejects.
        if (mRecorderFile != null)
        {

            try {
                JSONArray array = new JSONArray();

                JSONObject conv = new JSONObject();
                conv.put("uri",Uri.fromFile(mRecorderFile));
                conv.put("duration",second);

                array.put(conv);
                return array.toString();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return new JSONArray().toString();
    }


    /**
     * 开始播放录音
     */
    public static void playRecorder(final byte[] uri) {
        // Acts as a toggle. When nothing is playing it queues playback of the given uri; when
        // something is playing it only stops it, ignoring the new uri.
        Log.d("[MediaRecorder]", "playRecorder");


        try {
            Log.d("[MediaRecorder]", "playRecorder voiceMsg uri string: " + new String(uri,"UTF-8"));

            final Uri vmuri = Uri.parse(new String(uri,"UTF-8"));
            Log.d("[MediaRecorder]", "playRecorder voiceMsg uri: " + vmuri);

            if (!mIsPlaying) {
                if (mExecutorService == null) {
                    Log.d("[MediaRecorder]", "mExecutorService is null");
                    mExecutorService = Executors.newFixedThreadPool(10);
                }

                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        //vmuri 为voiceMessage的uri
                        File vExternalFile = new File(vmuri.getPath());
                        doPlay(vExternalFile);
                    }
                });

            } else {
                stopPlayer();
                Log.d("[MediaRecorder]", "playRecorder 正在播放");
            }
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "playRecorder 播放错误");
            e.printStackTrace();
        }
    }

    /**
     * Runs on an executor thread. It stops any current player, builds a new one from the file's
     * descriptor, and starts playback once asynchronous preparation finishes.
     */
    public static void doPlay(File file) {
        try {
            stopPlayer();
            mediaPlayer = new MediaPlayer();
            Log.d("[MediaRecorder]", "doPlay file path: " + file.getAbsolutePath());
            Log.d("[MediaRecorder]", "doPlay file: " + file);

            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            mediaPlayer.setDataSource(fis.getFD());
            // MediaPlayer.setDataSource(FileDescriptor) lets the caller close the descriptor once
            // the call returns.
            fis.close();

            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            //监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d("[MediaRecorder]", "doPlay 播放开始 onPrepared");
                    mediaPlayer.start();
                }
            });
            // Finishing normally releases the player and resets mIsPlaying, so the next
            // playRecorder call starts playback again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("[MediaRecorder]", "doPlay 播放结束 onCompletion");
                    stopPlayer();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is released and the flag cleared first; the switches below only
                    // log the what and extra codes by name.
                    stopPlayer();
                    Log.e("[MediaRecorder]", "doPlay 播放失败 OnError - Error code: " + what + " Extra code: " + extra);
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                            break;
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_SERVER_DIED");
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_UNKNOWN");
                            break;
                        case MediaPlayer.MEDIA_ERROR_IO:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_IO");
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_MALFORMED");
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_TIMED_OUT");
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            Log.e("[ErrorCode]", "MEDIA_ERROR_UNSUPPORTED");
                            break;
                    }
                    switch (extra) {
                        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.e("[ExtraCode]", "MEDIA_INFO_BAD_INTERLEAVING");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            Log.e("[ExtraCode]", "MEDIA_INFO_METADATA_UPDATE");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            Log.e("[ExtraCode]", "MEDIA_INFO_BUFFERING_END");
                            break;
                        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.e("[ExtraCode]", "MEDIA_INFO_METADATA_UPDATE");
                            break;
                        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            Log.e("[ExtraCode]", "MEDIA_INFO_NOT_SEEKABLE");
                            break;
                        case MediaPlayer.MEDIA_INFO_UNKNOWN:
                            Log.e("[ExtraCode]", "MEDIA_INFO_UNKNOWN");
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.e("[ExtraCode]", "MEDIA_INFO_VIDEO_RENDERING_START");
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            Log.e("[ExtraCode]", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                            break;
                    }
                    return false;
                }
            });
            // mIsPlaying is set as soon as preparation is queued, so playRecorder treats a player
            // that is still preparing as playing.
            mediaPlayer.prepareAsync();
            Log.d("[MediaRecorder]", "doPlay 播放准备");
            mIsPlaying = true;
        } catch (Exception e) {
            Log.e("[MediaRecorder]", "doPlay 播放错误");
            e.printStackTrace();
            // Any failure while setting up releases the partly built player and clears the flag.
            stopPlayer();
        }
    }

    /**
     * Clears the flag before releasing. A second call with no player only resets the flag.
     */
    public static void stopPlayer() {
        mIsPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /* ---------------------------------------------------------------------- 
	以上的是iMesage处理语音消息
	---------------------------------------------------------------------- 
	*/


}
