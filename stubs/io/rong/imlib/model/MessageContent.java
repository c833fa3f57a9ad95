// Stand-in for RongCloud's message content base class (see RongIMClient).
package io.rong.imlib.model;

/**
 * Empty here, while RongCloud's MessageContent declares an abstract byte[] encode().
 */
public abstract class MessageContent {
}
