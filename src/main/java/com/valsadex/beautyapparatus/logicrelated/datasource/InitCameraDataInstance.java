/*
 * Holds the lists of saved photos and videos that the file screens show, with the selection and
 * the grouping by day. A load runs in order: setAccept(true) marks it running, and initCamerData
 * lists and sorts the folder outside the lock. It then refills every list under the lock and sends
 * message 120 to its caller and to any screen that called setWaitHandler meanwhile. Later changes,
 * a new shot or a delete, keep the same order and rebuild the day groups. FileNode defines no
 * equals, so contains, remove and removeAll match nodes by identity: pass nodes taken from these
 * lists.
 */
package com.valsadex.beautyapparatus.logicrelated.datasource;

import android.os.Handler;
import android.os.Message;

import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 照片与视频数据源
 * The saved photos and videos, newest first. Loads run on background threads while the screens
 * read the lists, so the lists are the same objects for the whole run and change under this lock.
 */
public class InitCameraDataInstance {
    private static InitCameraDataInstance instance;

    //所有文件
    private final LinkedList<FileNode> mFileArray = new LinkedList<>();
    //照片
    private final LinkedList<FileNode> mFilePhototArray = new LinkedList<>();
    //视频
    private final LinkedList<FileNode> mFileVideoArray = new LinkedList<>();
    //选中的文件
    private final LinkedList<FileNode> mFileSelectArray = new LinkedList<>();
    //按日期分组, 最新的在前
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays = new LinkedHashMap<>();

    //正在加载
    private boolean isAccept = false;
    //from setAccept(true) until initCamerData sends 120
    private boolean mIsLoading = false;
    //a screen that waits for the running load's 120
    private Handler mWaitHandler;

    private InitCameraDataInstance() {
    }

    public static synchronized InitCameraDataInstance getInstance() {
        if (instance == null) {
            instance = new InitCameraDataInstance();
        }
        return instance;
    }

    /**
     * 采集文件: reads the photos and videos of the take-photo folder, groups them by day, then
     * sends message 120 to handler and to the screen that waits for it.
     */
    public void initCamerData(Handler handler) {
        List<File> found = new ArrayList<>();
        // listFiles gives null when the path is not a folder or cannot be listed. The lists then
        // end up empty and 120 is still sent.
        File[] files = new File(AppPathInfo.getTakePhotoPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (file.isFile() && (name.endsWith(Constant.SAVE_PHOTO_SUFFIX) || name.endsWith(Constant.SAVE_VIDEO_SUFFIX_AVI))) {
                    found.add(file);
                }
            }
        }
        // Newest first, then by name.
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });

        Handler waitHandler;
        // The old nodes, and the selection with them, are dropped. The new nodes are fresh
        // objects, so a selection of old nodes would match none of them.
        synchronized (this) {
            mFileArray.clear();
            mFilePhototArray.clear();
            mFileVideoArray.clear();
            mFileSelectArray.clear();
            for (File file : found) {
                FileNode fileNode = new FileNode(file.getPath());
                // Each node goes to the full list and, by type, to the photo or video list, so all
                // three keep the same newest-first order.
                mFileArray.add(fileNode);
                (fileNode.getmFileTypeMarked() == 2 ? mFileVideoArray : mFilePhototArray).add(fileNode);
            }
            selectHeadIdDay();
            mIsLoading = false;
            // The waiting handler is taken and cleared under the lock, so a screen that registers
            // after this point is answered at once by setWaitHandler. The messages go out after
            // the lock is released.
            waitHandler = mWaitHandler;
            mWaitHandler = null;
        }
        LogWD.writeMsg(this, 4, "initCamerData files = " + found.size());
        handler.sendEmptyMessage(120);
        if (waitHandler != null) {
            waitHandler.sendEmptyMessage(120);
        }
    }

    /**
     * A screen opened during a load gets its message 120 too (at once if the files are read).
     */
    public synchronized void setWaitHandler(Handler handler) {
        // Only one screen can wait: a second call during the same load replaces the first handler.
        if (mIsLoading) {
            mWaitHandler = handler;
        } else {
            handler.sendEmptyMessage(120);
        }
    }

    /**
     * 按日期分组: a fresh map of day to its nodes, newest first, swapped in.
     */
    public synchronized void selectHeadIdDay() {
        // mFileArray is newest first and a LinkedHashMap keeps insertion order, so the days come
        // out newest first. Example: nodes of days A, A, B give key A with two nodes, then key B
        // with one.
        LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = new LinkedHashMap<>();
        for (FileNode fileNode : mFileArray) {
            LinkedList<FileNode> dayArray = timeTagArrays.get(fileNode.getmFileDay());
            if (dayArray == null) {
                dayArray = new LinkedList<>();
                timeTagArrays.put(fileNode.getmFileDay(), dayArray);
            }
            dayArray.add(fileNode);
        }
        mTimeTagArrays = timeTagArrays;
    }

    /**
     * Call with true before the load starts on its thread, so a screen opened in between waits for
     * that load's 120. Only the end of initCamerData clears mIsLoading.
     */
    public synchronized void setAccept(boolean accept) {
        isAccept = accept;
        if (accept) {
            mIsLoading = true;
        }
    }

    public synchronized boolean isAccept() {
        return isAccept;
    }

    /**
     * 新拍的照片或视频放到最前
     */
    public synchronized void updataPhotoData(String path) {
        // FileNode dates a path whose file does not exist yet as today, so a video still being
        // written lands in today's group.
        FileNode fileNode = new FileNode(path);
        mFileArray.addFirst(fileNode);
        (fileNode.getmFileTypeMarked() == 2 ? mFileVideoArray : mFilePhototArray).addFirst(fileNode);
        selectHeadIdDay();
    }

    /**
     * 删除之后移除: drops the nodes from every list, the selection and the day groups.
     */
    public synchronized void removeFileNodes(List<FileNode> fileNodes) {
        mFileArray.removeAll(fileNodes);
        mFilePhototArray.removeAll(fileNodes);
        mFileVideoArray.removeAll(fileNodes);
        mFileSelectArray.removeAll(fileNodes);
        selectHeadIdDay();
    }

    /**
     * Returns the live list, not a copy: later changes show up in it, and adapters holding it must
     * be notified to redraw.
     */
    public LinkedList<FileNode> getFileArray() {
        return mFileArray;
    }

    public LinkedList<FileNode> getFilePhototArray() {
        return mFilePhototArray;
    }

    public LinkedList<FileNode> getFileVideoArray() {
        return mFileVideoArray;
    }

    public synchronized LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
        return mTimeTagArrays;
    }

    public synchronized void addSelectArray(FileNode fileNode) {
        // A node already selected is not added twice. This does not change the node's own selected
        // flag.
        if (!mFileSelectArray.contains(fileNode)) {
            mFileSelectArray.add(fileNode);
        }
    }

    public synchronized void removeSelectArray(FileNode fileNode) {
        mFileSelectArray.remove(fileNode);
    }

    //选中的文件 (a copy: the UI thread reads it while other threads change the selection)
    public synchronized LinkedList<FileNode> getFileSelectArray() {
        return new LinkedList<>(mFileSelectArray);
    }

    public LinkedList<FileNode> getAllSelectedFileNode() {
        return getFileSelectArray();
    }

    /**
     * 获取所有选中的Node: message 2 with arg1 = tag and obj = the selected nodes.
     */
    public void getAllSelectedFileNode(Handler handler, int tag) {
        // Message.obtain takes a message from the shared pool. obj is a copy of the selection, so
        // the receiver may keep it while the selection changes.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = tag;
        msg.obj = getAllSelectedFileNode();
        handler.sendMessage(msg);
    }

    /**
     * 全选或全不选
     */
    public synchronized void setCameraDataIsSelectAll(boolean selectAll) {
        // Every node's flag follows selectAll. With false the selection ends empty, and with true
        // it holds every node in list order.
        mFileSelectArray.clear();
        for (FileNode fileNode : mFileArray) {
            fileNode.setmFileIsSelected(selectAll);
            if (selectAll) {
                mFileSelectArray.add(fileNode);
            }
        }
    }
}
