// Stand-in for RongCloud's message model (see RongIMClient).
package io.rong.imlib.model;

/**
 * RongCloud's Message also has a direction and a sent status (getMessageDirection, getSentStatus),
 * which this stub lacks.
 */
public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private int messageId;
    private String senderUserId;
    private long sentTime;

    private Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(type, targetId, content);
    }

    /** The same message as it stands in another user's conversation with targetId. */
    public Message copyTo(String targetId) {
        Message copy = new Message(conversationType, targetId, content);
        copy.messageId = messageId;
        copy.senderUserId = senderUserId;
        copy.sentTime = sentTime;
        return copy;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
