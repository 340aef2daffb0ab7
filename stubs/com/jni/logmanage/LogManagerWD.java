/*
 * Stand-in for the device SDK's log switch.
 */
package com.jni.logmanage;

public class LogManagerWD {
    public static int LOG_SWITCH;
}
