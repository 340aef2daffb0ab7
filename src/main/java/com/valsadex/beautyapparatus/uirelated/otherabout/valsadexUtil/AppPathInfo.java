package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import java.io.File;

/**
 * 应用存储路径
 */
public class AppPathInfo {

    //照片与视频的保存目录 (视频缩略图在其 .Thumbs 子目录)
    public static String getTakePhotoPath() {
        return new File(Environment.getExternalStorageDirectory(), "BeautyApparatus/TakePhoto").getPath();
    }
}
