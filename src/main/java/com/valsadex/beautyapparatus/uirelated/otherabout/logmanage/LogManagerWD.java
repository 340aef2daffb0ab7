package com.valsadex.beautyapparatus.uirelated.otherabout.logmanage;

/**
 * 应用日志级别开关, 每一位对应一个级别 (InitFrameActivity 按设置打开或关闭)
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
