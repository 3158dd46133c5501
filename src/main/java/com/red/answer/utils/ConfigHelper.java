package com.red.answer.utils;

/**
 * Holder of the remote config data; null until it is set.
 */
public class ConfigHelper {

    public static ConfigData configData;

    public static class ConfigData {
        // collect touch data in dialogs
        public boolean ck_flag;
    }
}
