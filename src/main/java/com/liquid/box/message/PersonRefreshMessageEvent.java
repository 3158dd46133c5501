package com.liquid.box.message;

/**
 * Bus message asking the me page to refresh (code 0).
 */
public class PersonRefreshMessageEvent {
    public int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
