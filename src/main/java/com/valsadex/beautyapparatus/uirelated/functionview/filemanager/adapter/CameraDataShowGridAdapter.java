/*
 * Grid of photo and video cells for the file screens. The adapter keeps the live file list it was
 * given and shows a copy of it. The copy is retaken only in notifyDataSetChanged, so the count and
 * items the grid sees stay in step until the next notification, and callers must notify after the
 * list changes. Edit mode shows a mark on each cell with the node's selected state.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格视图: one cell a file, in the order of the file list. Other threads change that list (a
 * delete, a load), so the cells show a copy of it taken at each notifyDataSetChanged.
 */
public class CameraDataShowGridAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * The live list, shared with its owner and changed elsewhere. It is read only when a copy is
     * taken.
     */
    private List<FileNode> mFileArray;
    /**
     * The copy that getCount, getItem and getView read.
     */
    private List<FileNode> mShownArray;
    //编辑模式下显示选中状态
    private boolean mIsEditMode = false;

    // The cells need neither the screen's handler nor the time line flag.
    public CameraDataShowGridAdapter(Context context, Handler handler, List<FileNode> fileArray, boolean isTimeLine) {
        mContext = context;
        mFileArray = fileArray;
        mShownArray = new ArrayList<>(fileArray);
    }

    @Override
    public void notifyDataSetChanged() {
        // The copy is taken before notifying, so the grid's next pass already sees the new count.
        mShownArray = new ArrayList<>(mFileArray);
        super.notifyDataSetChanged();
    }

    /**
     * This refreshes the copy as well, since it goes through notifyDataSetChanged.
     */
    public void setIsEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShownArray.size();
    }

    @Override
    public FileNode getItem(int position) {
        return mShownArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id does not follow its node when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled, so every view state below is set on each call, not only when a
            // view is new.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_manager_cell, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.file_manager_cell_image);
        ImageView videoMark = (ImageView) convertView.findViewById(R.id.file_manager_cell_video);
        ImageView selectMark = (ImageView) convertView.findViewById(R.id.file_manager_cell_select);

        FileNode fileNode = getItem(position);
        String path = fileNode.getmFilePath();
        //视频显示其缩略图
        if (fileNode.getmFileTypeMarked() == 2) {
            // Videos show a thumbnail jpg from the .Thumbs folder under the take-photo path, named
            // from the video's file name through getPrefixFromName.
            path = AppPathInfo.getTakePhotoPath() + "/.Thumbs/" + UtilTools.getPrefixFromName(fileNode.getmFileName()) + ".jpg";
            videoMark.setVisibility(View.VISIBLE);
        } else {
            videoMark.setVisibility(View.GONE);
        }
        // Glide replaces any earlier load on a recycled ImageView, so a fast scroll does not leave
        // an old picture in the cell.
        Glide.with(mContext).load(path).into(image);

        selectMark.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        // The mark follows the node's own flag, which setCameraDataIsSelectAll or the caller sets.
        selectMark.setImageResource(fileNode.ismFileIsSelected() ? R.drawable.ic_file_cell_selected : R.drawable.ic_file_cell_unselected);
        return convertView;
    }
}
