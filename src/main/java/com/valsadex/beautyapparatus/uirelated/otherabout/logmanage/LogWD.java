package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * 应用日志, 只输出 LogManagerWD.LOG_SWITCH 打开的级别
 * Levels are bits: 2 debug, 4 info, 8 warn, 16 error, others verbose.
 */
public class LogWD {
    private static final int LEVEL_ERROR = 16;

    public static void writeMsg(Object tag, int level, String msg) {
        if ((LogManagerWD.LOG_SWITCH & level) == 0) {
            return;
        }
        String tagName = tag.getClass().getName();
        tagName = tagName.substring(tagName.lastIndexOf('.') + 1);
        switch (level) {
            case 2:
                Log.d(tagName, msg);
                break;
            case 4:
                Log.i(tagName, msg);
                break;
            case 8:
                Log.w(tagName, msg);
                break;
            case LEVEL_ERROR:
                Log.e(tagName, msg);
                break;
            default:
                Log.v(tagName, msg);
                break;
        }
    }

    public static void writeMsg(Throwable throwable) {
        if ((LogManagerWD.LOG_SWITCH & LEVEL_ERROR) != 0) {
            Log.e("LogWD", throwable.toString(), throwable);
        }
    }
}
