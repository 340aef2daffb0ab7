package com.valsadex.beautyapparatus.uirelated.otherabout.language;

import android.content.Context;

/**
 * 多语言文字
 */
public class Strings {

    //字符串资源的文字
    public static String getString(int resId, Context context) {
        return context.getResources().getString(resId);
    }
}
