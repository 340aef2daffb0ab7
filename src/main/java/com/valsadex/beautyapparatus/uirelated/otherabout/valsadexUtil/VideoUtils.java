package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * 视频相关工具
 */
public class VideoUtils {

    //毫秒转 "mm:ss", 例如 65000 -> "01:05"
    public static String timeToStr(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
