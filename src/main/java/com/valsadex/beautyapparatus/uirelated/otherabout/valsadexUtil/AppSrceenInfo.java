package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;

/**
 * 屏幕信息
 */
public class AppSrceenInfo {
    private static AppSrceenInfo instance;

    private AppSrceenInfo() {
    }

    public static synchronized AppSrceenInfo getInstance() {
        if (instance == null) {
            instance = new AppSrceenInfo();
        }
        return instance;
    }

    //dp 转 px
    public int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
