/*
 * The standard ViewPager under its own name for the preview and compare screens. It has only the
 * two constructors that code and layouts need and adds no behaviour.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 照片预览与对比的ViewPager
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
