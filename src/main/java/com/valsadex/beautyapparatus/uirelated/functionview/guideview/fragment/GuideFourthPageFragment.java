/*
 * Builds the last guide page: a title, four content lines and a confirm label, all filled from
 * string resources through Strings.getString. onViewCreated finds the views, sets their text, then
 * registers this fragment as the confirm label's click listener, in that order since each step
 * uses fields set by the one before. Tapping confirm passes the hosting activity to
 * MainFrameHandleInstance.showHomepageActivity.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;

public class GuideFourthPageFragment extends Fragment implements View.OnClickListener {
    private ImageView mBackgroundImg;
    private TextView  mTitle;
    private AutoFitTextView mContent1;
    private TextView mContent2;
    private AutoFitTextView mContent3;
    private AutoFitTextView mContent4;
    private AutoFitTextView mConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment machinery adds the view
        // itself.
        return inflater.inflate(R.layout.fragment_fourth_page,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListener();
    }

    private void initView(View v) {
        // mBackgroundImg is found but given no image or text here, so what it shows comes from the
        // layout.
        mBackgroundImg = (ImageView) v.findViewById(R.id.fragment_four_bg);
        mTitle = (TextView) v.findViewById(R.id.fragment_four_title);
        mContent1 = (AutoFitTextView) v.findViewById(R.id.fragment_four_content1);
        mContent2 = (TextView) v.findViewById(R.id.fragment_four_content2);
        mContent3 = (AutoFitTextView) v.findViewById(R.id.fragment_four_content3);
        mContent4 = (AutoFitTextView) v.findViewById(R.id.fragment_four_content4);
        mConfirm = (AutoFitTextView) v.findViewById(R.id.fragment_four_confirm);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention,getActivity()));
        mContent1.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_One,getActivity()));
        mContent2.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Two,getActivity()));
        mContent3.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Three,getActivity()));
        mContent4.setText(Strings.getString(R.string.GuidePager_Matters_Needing_Attention_Four,getActivity()));
        mConfirm.setText(Strings.getString(R.string.GuidePager_Experience_Immediately,getActivity()));

    }

    private void initListener() {
        // Only mConfirm gets this listener, so onClick receives clicks from that view alone.
        mConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The id check ignores any other view that might later share this listener; getActivity()
        // is passed along as the caller's activity.
        if (v.getId() == R.id.fragment_four_confirm) {
            MainFrameHandleInstance.getInstance().showHomepageActivity(getActivity());
        }
    }
}
