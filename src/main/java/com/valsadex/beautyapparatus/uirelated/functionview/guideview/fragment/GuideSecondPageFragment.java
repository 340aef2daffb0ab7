/*
 * Fills the second guide page with nine text views: a page title, intro text, a prompt, and a
 * title and content pair for each of the small, mid and big entries. Every text comes from
 * Strings.getString with a resource id and the hosting activity. onViewCreated runs initView and
 * then initData; the order matters because initData sets text on the fields that initView assigns,
 * and reversing it would throw a NullPointerException.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.view.AutoFitTextView;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;

public class GuideSecondPageFragment extends Fragment {
    private TextView mTitle;
    private AutoFitTextView mContent;
    private TextView mSmallModelPrompt;
    private AutoFitTextView mSmallModelTitle;
    private AutoFitTextView mSmallModelContent;
    private AutoFitTextView mMidModelTitle;
    private AutoFitTextView mMidModelContent;
    private AutoFitTextView mBigModelTitle;
    private AutoFitTextView mBigModelContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so that the container, not the inflater, adds the page view.
        return inflater.inflate(R.layout.fragment_second_page,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Each cast must match the view type declared in fragment_second_page; a mismatch fails here
     * with a ClassCastException instead of later at setText.
     */
    private void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.fragment_second_title);
        mContent = (AutoFitTextView) v.findViewById(R.id.fragment_second_content);
        mSmallModelPrompt = (TextView) v.findViewById(R.id.small_model_prompt);
        mSmallModelTitle = (AutoFitTextView) v.findViewById(R.id.small_model_title);
        mSmallModelContent = (AutoFitTextView) v.findViewById(R.id.small_model_content);
        mMidModelTitle = (AutoFitTextView) v.findViewById(R.id.mid_model_title);
        mMidModelContent = (AutoFitTextView) v.findViewById(R.id.mid_model_content);
        mBigModelTitle = (AutoFitTextView) v.findViewById(R.id.big_model_title);
        mBigModelContent = (AutoFitTextView) v.findViewById(R.id.big_model_content);
    }

    /**
     * getActivity() returns the attached activity while onViewCreated runs, so it serves as the
     * context for every lookup below.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.GuidePager_Gear_Is_Introduced,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Gear_Is_Introduced_Content,getActivity()));
        // The prompt is a view separate from the small title and content, and it is set from its
        // own resource.
        mSmallModelPrompt.setText(Strings.getString(R.string.GuidePager_Small_File_Prompt,getActivity()));
        mSmallModelTitle.setText(Strings.getString(R.string.GuidePager_Small_File,getActivity()));
        mSmallModelContent.setText(Strings.getString(R.string.GuidePager_Small_File_Content,getActivity()));
        mMidModelTitle.setText(Strings.getString(R.string.GuidePager_Mid_Range,getActivity()));
        mMidModelContent.setText(Strings.getString(R.string.GuidePager_Mid_Range_Content,getActivity()));
        mBigModelTitle.setText(Strings.getString(R.string.GuidePager_Big_Stall,getActivity()));
        mBigModelContent.setText(Strings.getString(R.string.GuidePager_Big_Stall_Content,getActivity()));
    }
}
