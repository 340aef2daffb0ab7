package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片保存与文件分享
 */
public class FileUtil {
    private static final String FILE_PROVIDER_AUTHORITY = "com.valsadex.beautyapparatus.fileprovider";

    //旋转图片
    public static Bitmap rotateBitmap(Bitmap origin, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        if (newBitmap != origin) {
            origin.recycle();
        }
        return newBitmap;
    }

    //图片以 JPEG 保存到 path
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogWD.writeMsg(e);
                }
            }
        }
    }

    //分享一个视频
    public static void shareVideoFile(List<FileNode> fileNodes, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, fileNodes.get(0).getmFilePath()));
        startShare(intent, activity);
    }

    //分享多个文件
    public static void shareMultipleFile(List<FileNode> fileNodes, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        String type = "image/*";
        for (FileNode fileNode : fileNodes) {
            uris.add(getFileUri(activity, fileNode.getmFilePath()));
            if (fileNode.getmFileTypeMarked() == 2) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startShare(intent, activity);
    }

    private static Uri getFileUri(Activity activity, String path) {
        return FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(path));
    }

    private static void startShare(Intent intent, Activity activity) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, Strings.getString(R.string.App_Share_Title, activity)));
    }
}
