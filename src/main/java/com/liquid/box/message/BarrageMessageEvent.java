package com.liquid.box.message;

/**
 * Bus message carrying one barrage line (code 1 = show it).
 */
public class BarrageMessageEvent {
    public int code;
    public String text;

    public BarrageMessageEvent(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
