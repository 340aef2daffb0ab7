package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.media.MediaActionSound;
import android.widget.Toast;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class UtilTools {
    //拍照声音
    private static MediaActionSound sShutterSound;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //成功或失败提示
    public static void showResultToast(Context context, boolean isSuccful) {
        int resId = isSuccful ? R.string.App_Toast_Success : R.string.App_Toast_Failure;
        showToast(context, Strings.getString(resId, context));
    }

    //去掉文件名后缀, 例如 "Video_x.avi" -> "Video_x"
    public static String getPrefixFromName(String fileName) {
        int index = fileName.lastIndexOf('.');
        return index < 0 ? fileName : fileName.substring(0, index);
    }

    //播放拍照声音
    public static void playTakePhotoAudio(Context context) {
        if (sShutterSound == null) {
            sShutterSound = new MediaActionSound();
        }
        sShutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    //时间精确到毫秒, 例如 "2024-05-01_12:30:45:123"
    public static String getMsecTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss:SSS", Locale.US).format(new Date(time));
    }

    //创建目录
    public static boolean createFolderInSdcard(String path) {
        return new File(path).mkdirs();
    }

    //创建文件, 创建后文件存在则返回 true
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogWD.writeMsg(e);
        }
        return file.exists();
    }
}
