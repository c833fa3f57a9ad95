// Replacement for the RongCloud IM client and its cloud, which need RongCloud's servers and Android
// native libraries: a small working one, in memory, in one process. It keeps the app key, the
// connected user, per user a local store of conversations and an inbox of private messages not yet
// delivered, and per chat room its members and messages. The token names the user (there is no
// token service here). Every callback runs at once on the caller's thread.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    /**
     * These three codes carry only a message here, while RongCloud's ErrorCode also gives a
     * numeric code through getValue().
     */
    public enum ErrorCode {
        NO_APP_KEY("no app key: init was not called"),
        NOT_CONNECTED("not connected"),
        NOT_IN_CHATROOM("not in this chat room");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * This stub has only these two statuses and only ever reports CONNECTED. RongCloud also
         * reports CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT and other
         * statuses.
         */
        enum ConnectionStatus { CONNECTED, DISCONNECTED }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /** A conversation in a user's local store, with its messages, oldest first. */
    private static class Chat {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Chat(Conversation.ConversationType type, String targetId) {
            conversation = new Conversation(type, targetId);
        }
    }

    private static final RongIMClient client = new RongIMClient();
    private static final Map<String, Map<String, Chat>> stores = new HashMap<>();
    private static final Map<String, List<Message>> inboxes = new HashMap<>();
    private static final Map<String, Set<String>> roomMembers = new HashMap<>();
    private static final Map<String, List<Message>> roomMessages = new HashMap<>();
    private static String appKey;
    private static String lastToken;
    private static String userId;
    private static int lastMessageId;
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    public static RongIMClient getInstance() {
        return client;
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (appKey == null) {
            callback.onError(ErrorCode.NO_APP_KEY);
            return client;
        }
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return client;
        }
        lastToken = token;
        userId = token;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        callback.onSuccess(userId);
        List<Message> inbox = inboxes.remove(userId);
        if (inbox != null) {
            for (int i = 0; i < inbox.size(); i++) {
                receive(inbox.get(i), inbox.size() - 1 - i);
            }
        }
        return client;
    }

    public void reconnect(ConnectCallback callback) {
        connect(lastToken, callback);
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        members(chatRoomId).add(userId);
        List<Message> messages = roomMessages.getOrDefault(chatRoomId, new ArrayList<Message>());
        int count = defMessageCount == -1 ? 0 : defMessageCount == 0 ? 10 : Math.min(defMessageCount, 50);
        List<Message> last = messages.subList(Math.max(0, messages.size() - count), messages.size());
        for (int i = 0; i < last.size(); i++) {
            receive(last.get(i), last.size() - 1 - i);
        }
        callback.onSuccess();
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (userId != null && members(chatRoomId).remove(userId)) {
            callback.onSuccess();
        } else {
            callback.onError(userId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.NOT_IN_CHATROOM);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        if (userId == null) {
            callback.onError(message, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (type == Conversation.ConversationType.CHATROOM && !members(targetId).contains(userId)) {
            callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        store(message);
        if (type == Conversation.ConversationType.PRIVATE) {
            inboxes.computeIfAbsent(targetId, id -> new ArrayList<>()).add(message.copyTo(userId));
        } else {
            roomMessages.computeIfAbsent(targetId, id -> new ArrayList<>()).add(message);
        }
        callback.onAttached(message);
        callback.onSuccess(message);
    }

    public int getUnreadCount(Conversation.ConversationType type) {
        int count = 0;
        for (Chat chat : local().values()) {
            if (chat.conversation.getConversationType() == type) {
                count += chat.unread;
            }
        }
        return count;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Chat chat = local().get(key(type, targetId));
        return chat == null ? 0 : chat.unread;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Chat chat = local().get(key(type, targetId));
        if (chat != null) {
            chat.unread = 0;
        }
        return chat != null;
    }

    /** The user's conversations of these types, latest first; null when nobody is connected. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        if (userId == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>();
        for (Chat chat : local().values()) {
            if (Arrays.asList(types).contains(chat.conversation.getConversationType())) {
                list.add(chat.conversation);
            }
        }
        list.sort((a, b) -> Integer.compare(b.getLatestMessageId(), a.getLatestMessageId()));
        return list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
        } else {
            callback.onSuccess(getConversationList(Conversation.ConversationType.values()));
        }
    }

    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Chat chat = local().get(key(type, targetId));
        if (chat != null) {
            chat.messages.clear();
            chat.unread = 0;
        }
        return chat != null;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        boolean removed = local().remove(key(type, targetId)) != null;
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    /** Messages with an id below oldestMessageId (-1: from the newest), newest first, at most count. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId,
                                            int oldestMessageId, int count) {
        Chat chat = local().get(key(type, targetId));
        if (chat == null) {
            return null;
        }
        List<Message> history = new ArrayList<>();
        for (int i = chat.messages.size() - 1; i >= 0 && history.size() < count; i--) {
            Message message = chat.messages.get(i);
            if (oldestMessageId == -1 || message.getMessageId() < oldestMessageId) {
                history.add(message);
            }
        }
        return history;
    }

    private static void receive(Message message, int left) {
        store(message).unread++;
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, left);
        }
    }

    private static Chat store(Message message) {
        Chat chat = local().computeIfAbsent(key(message.getConversationType(), message.getTargetId()),
                key -> new Chat(message.getConversationType(), message.getTargetId()));
        if (!chat.messages.contains(message)) {
            chat.messages.add(message);
        }
        chat.conversation.setLatestMessageId(message.getMessageId());
        return chat;
    }

    private static Map<String, Chat> local() {
        return stores.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private static Set<String> members(String chatRoomId) {
        return roomMembers.computeIfAbsent(chatRoomId, id -> new HashSet<>());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
