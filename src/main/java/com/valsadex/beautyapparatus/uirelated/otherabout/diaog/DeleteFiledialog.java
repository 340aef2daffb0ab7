package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除文件确认窗口
 * Confirm sends message 5, deletes the files off the UI thread, then sends message 3 with the
 * Boolean result.
 */
public class DeleteFiledialog extends Dialog implements View.OnClickListener {
    private Handler mHandler;
    private List<FileNode> mFileNodes;

    public DeleteFiledialog(Context context, Handler handler, List<FileNode> fileNodes, int theme) {
        super(context, theme);
        mHandler = handler;
        mFileNodes = fileNodes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_file);
        findViewById(R.id.delete_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.delete_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.delete_dialog_confirm) {
            mHandler.sendEmptyMessage(5);
            new Thread() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = deleteFiles();
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    //删除文件(视频连同其缩略图)及其Node, 全部删除才算成功
    private boolean deleteFiles() {
        boolean isSuccful = true;
        List<FileNode> deleted = new ArrayList<>();
        for (FileNode fileNode : mFileNodes) {
            File file = new File(fileNode.getmFilePath());
            if (file.delete() || !file.exists()) {
                deleted.add(fileNode);
                if (fileNode.getmFileTypeMarked() == 2) {
                    new File(AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + UtilTools.getPrefixFromName(fileNode.getmFileName()) + ".jpg").delete();
                }
            } else {
                isSuccful = false;
            }
        }
        InitCameraDataInstance.getInstance().removeFileNodes(deleted);
        LogWD.writeMsg(this, 16, "delete files " + deleted.size() + " of " + mFileNodes.size());
        return isSuccful;
    }
}
