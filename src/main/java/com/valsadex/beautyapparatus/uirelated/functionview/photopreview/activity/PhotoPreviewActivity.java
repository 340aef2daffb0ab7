/*
 * Photo preview screen: a pager over the shared photo list, opened on the page given in the
 * intent. The compare flag only chooses how the adapter scales each photo.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

/**
 * 照片预览: the photos in a pager, opened at FILENODE_OPEN_POSITION.
 */
public class PhotoPreviewActivity extends BaseActivity {
    private ValsadexViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // The position indexes the photo list, not the list of all files. When the extra is
        // missing it is 0.
        int position = getIntent().getIntExtra(Constant.FILENODE_OPEN_POSITION, 0);
        boolean isCompare = getIntent().getBooleanExtra(Constant.PHOTO_VIEW_COMPARE, false);

        mViewPager = (ValsadexViewPager) findViewById(R.id.photo_preview_viewpager);
        // The adapter gets the live photo list, so it sees later changes once it is notified.
        mViewPager.setAdapter(new PhotoPreviewAdapter(this, InitCameraDataInstance.getInstance().getFilePhototArray(), isCompare));
        // Set after the adapter, since the pager has no pages before that.
        mViewPager.setCurrentItem(position);
    }
}
