// Stand-in for RongCloud's conversation model (see RongIMClient): one chat of the connected user.
package io.rong.imlib.model;

public class Conversation {
    /** Lua passes these numbers: PRIVATE 1, CHATROOM 4. */
    public enum ConversationType {
        /**
         * Only these two types exist here; RongCloud also has GROUP, DISCUSSION, SYSTEM and
         * others.
         */
        PRIVATE(1), CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private int latestMessageId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }
}
