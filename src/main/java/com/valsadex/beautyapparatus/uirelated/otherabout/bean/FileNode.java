/*
 * One photo or video file known by its path. The name, type and day are worked out once when the
 * node is made and never change; only the selected flag does. No equals is defined, so the lists
 * of InitCameraDataInstance compare nodes by identity.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.bean;

import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片或视频文件
 * A photo (type 1) or a video (type 2) of the take-photo folder.
 */
public class FileNode {
    //文件路径
    private String mFilePath;
    //文件名
    private String mFileName;
    //1 照片, 2 视频
    private int mFileTypeMarked;
    //所属日期 yyyy-MM-dd
    private String mFileDay;
    //是否选中
    private boolean mFileIsSelected = false;

    public FileNode(String filePath) {
        File file = new File(filePath);
        mFilePath = filePath;
        mFileName = file.getName();
        // Any name that does not end in the video suffix counts as a photo.
        mFileTypeMarked = mFileName.endsWith(Constant.SAVE_VIDEO_SUFFIX_AVI) ? 2 : 1;
        // A video still being written may not exist yet: it belongs to today.
        long time = file.exists() ? file.lastModified() : System.currentTimeMillis();
        // The day is in the device's default time zone. Locale.US keeps the digits ASCII, which
        // getHeaderId in the time line adapter needs in order to parse the day.
        mFileDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public String getmFileName() {
        return mFileName;
    }

    public int getmFileTypeMarked() {
        return mFileTypeMarked;
    }

    public String getmFileDay() {
        return mFileDay;
    }

    public boolean ismFileIsSelected() {
        return mFileIsSelected;
    }

    public void setmFileIsSelected(boolean mFileIsSelected) {
        this.mFileIsSelected = mFileIsSelected;
    }
}
