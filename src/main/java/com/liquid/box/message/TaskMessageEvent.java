package com.liquid.box.message;

/**
 * Bus message for the task page.
 */
public class TaskMessageEvent {
    public int messageCode;

    public TaskMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }
}
