/*
 * Fills the first guide page: it inflates its layout, finds six text views and sets each one's
 * text from a string resource looked up through Strings.getString with the hosting activity. The
 * work happens in onViewCreated, with initView running before initData because initData writes
 * through the fields that initView assigns; swapping the two calls would hit null fields.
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

public class GuideFirstPageFragment extends Fragment{
    private TextView mTitle;
    private TextView mContent;
    private AutoFitTextView mBigSuctionTitle;
    private TextView mBigSuctionContent;
    private AutoFitTextView mSmallSuctionTitle;
    private TextView mSmallSuctionContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // attaching it here would give the view a parent twice.
        return inflater.inflate(R.layout.fragment_first_page,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.fragment_first_title);
        mContent = (TextView) v.findViewById(R.id.fragment_first_content);
        mBigSuctionTitle = (AutoFitTextView) v.findViewById(R.id.big_suction_title);
        mBigSuctionContent = (TextView) v.findViewById(R.id.big_suction_content);
        mSmallSuctionTitle = (AutoFitTextView) v.findViewById(R.id.small_suction_title);
        mSmallSuctionContent = (TextView) v.findViewById(R.id.small_suction_content);
    }

    private void initData() {
        // getActivity() returns the attached activity while onViewCreated runs; each resource id
        // is paired with the view on its own line, so changing a label means changing the id on
        // that line.
        mTitle.setText(Strings.getString(R.string.GuidePager_Two_Suction,getActivity()));
        mContent.setText(Strings.getString(R.string.GuidePager_Two_Suction_Content,getActivity()));
        mBigSuctionTitle.setText(Strings.getString(R.string.GuidePager_Big_Round_Hole,getActivity()));
        mBigSuctionContent.setText(Strings.getString(R.string.GuidePager_Big_Round_Hole_Content,getActivity()));
        mSmallSuctionTitle.setText(Strings.getString(R.string.GuidePager_Small_Round_Hole_Content,getActivity()));
        mSmallSuctionContent.setText(Strings.getString(R.string.GuidePager_Small_Round_Hole_Content_Content,getActivity()));
    }
}
