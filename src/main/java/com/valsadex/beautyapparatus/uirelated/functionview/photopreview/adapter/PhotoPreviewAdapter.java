/*
 * Pager adapter with one ImageView per page, made when the pager asks for the page and removed
 * when the pager drops it. The view itself is the page's key. Glide loads it from the node's path,
 * and it is scaled to fill in compare mode or shown whole otherwise.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;

import java.util.LinkedList;

/**
 * 照片预览: one photo a page.
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private Context mContext;
    private LinkedList<FileNode> mFileNodeArray;
    //对比模式的照片铺满, 预览显示整张
    private boolean mIsCompare;

    public PhotoPreviewAdapter(Context context, LinkedList<FileNode> fileNodeArray, boolean isCompare) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        mIsCompare = isCompare;
    }

    /**
     * Swaps only the list. The pager learns of the change when notifyDataSetChanged is called
     * afterwards.
     */
    public void setFileNodeArray(LinkedList<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
    }

    @Override
    public int getCount() {
        return mFileNodeArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view it added, so the key and the view are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(mIsCompare ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // The list is read when the page is made, so the position must still be valid in it then.
        Glide.with(mContext).load(mFileNodeArray.get(position).getmFilePath()).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // A new photo goes first, so every page is rebuilt on a change.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
