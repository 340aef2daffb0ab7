package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知系统媒体库
 */
public class OperateLocalMedia {
    private static OperateLocalMedia instance;

    private OperateLocalMedia() {
    }

    public static synchronized OperateLocalMedia getInstance() {
        if (instance == null) {
            instance = new OperateLocalMedia();
        }
        return instance;
    }

    //把新文件加入媒体库
    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
