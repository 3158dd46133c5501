package com.liquid.box.message;

/**
 * Bus message: a code and its value.
 */
public class MessageEvent {
    public int messageCode;
    public String value;

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
