package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.valsadex.beautyapparatus.R;

/**
 * 状态栏颜色
 */
public class SystemUtil {

    //应用主色
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColorRes(activity, R.color.appaccent);
    }

    //黑色: 手机摄像头与对比模式
    public static void setStatusBarColorBlack(Activity activity) {
        setStatusBarColorRes(activity, R.color.appblack);
    }

    //与主页背景一致
    public static void setStatusBarColorAppbar(Activity activity) {
        setStatusBarColorRes(activity, R.color.appbar);
    }

    private static void setStatusBarColorRes(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
