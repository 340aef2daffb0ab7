/*
 * Shows a four-page swipeable guide with a row of four indicator dots beneath it. onCreate sets
 * the layout and status bar color, then runs initView, initData and initListener in that order:
 * initData needs the views found by initView, and the page listener is attached last. The fragment
 * list and the dot list are filled in the same order, so a page position reported by the ViewPager
 * is also the index of its dot. onPageSelected relies on that to keep exactly one dot selected.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.adapter.GuidePagerAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideFirstPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideFourthPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideSecondPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideThirdPageFragment;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	/**
	 * Guide pages in swipe order; the adapter receives this list, so its order is the page order.
	 */
	private List<Fragment> flist;
	/**
	 * Indicator dots, index-aligned with flist so that dot j belongs to page j.
	 */
	private List<ImageView> plist;

	private ViewPager mGuideViewPager;
	private RelativeLayout parentRelativeLayout;
	private ImageView point1, point2, point3, point4;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		SystemUtil.setStatusBarColor(this);

		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		parentRelativeLayout = (RelativeLayout) findViewById(R.id.guide_parent_view);
		point1 = (ImageView) findViewById(R.id.guide_point_1);
		point2 = (ImageView) findViewById(R.id.guide_point_2);
		point3 = (ImageView) findViewById(R.id.guide_point_3);
		point4 = (ImageView) findViewById(R.id.guide_point_4);
	}
	
	private void initData() {
		flist = new ArrayList<>();
		GuideFirstPageFragment guideFirstPageFragment = new GuideFirstPageFragment();
		GuideSecondPageFragment guideSecondPageFragment = new GuideSecondPageFragment();
		GuideThirdPageFragment guideThirdPageFragment = new GuideThirdPageFragment();
		GuideFourthPageFragment guideFourthPageFragment = new GuideFourthPageFragment();
		flist.add(guideFirstPageFragment);
		flist.add(guideSecondPageFragment);
		flist.add(guideThirdPageFragment);
		flist.add(guideFourthPageFragment);
		GuidePagerAdapter mGuidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), flist);
		mGuideViewPager.setAdapter(mGuidePagerAdapter);

		plist = new ArrayList<>();
		plist.add(point1);
		plist.add(point2);
		plist.add(point3);
		plist.add(point4);
		// No page-change callback can have run yet, because the listener is attached only in
		// initListener, so the first page's dot is marked selected by hand.
		point1.setSelected(true);
	}
	
	private void initListener() {
		mGuideViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlight only the indicator dot of the current page
		for (int j = 0; j < plist.size(); j++) {
			// For example, swiping to position 2 deselects dots 0, 1 and 3 and selects dot 2; a
			// position outside plist would leave every dot deselected.
			if (j == position) {
				plist.get(j).setSelected(true);
			} else {
				plist.get(j).setSelected(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
